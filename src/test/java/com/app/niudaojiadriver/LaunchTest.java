/*
 * Drives the app's launch under Robolectric: the splash runs a version check against the test
 * server, then either starts MainActivity or shows an update dialog. The first test idles the main
 * looper in 100 ms steps until the splash has started something. It then builds MainActivity from
 * that same intent, so its extras arrive as on a real launch. The other two tests first set the
 * server's version to 2.0, so the splash shows the dialog instead, and they differ only in which
 * button is pressed.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Splash → version check → MainActivity with its tabs; an older version is told to update. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensMainWithThreeTabsAfterThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // the version check answers, then the splash waits 3 s
        waitUntil(() -> {
            // Each pass advances the looper clock by 100 ms and runs the work that falls due, so
            // the 3 s delay is reached in steps; the wait ends at the first step that finds a
            // started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent intent = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing FLAG extra fail here instead of passing as 0.
        assertEquals(0, intent.getIntExtra(SplashActivity.FLAG, -1));
        assertTrue(splash.isFinishing());
        // The check stores the build's version name in preferences.
        assertEquals("1.0.0", pref(com.app.constants.NdjdriverContants.VERSIONNAME));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // the three tabs: goods, orders, mine
        FragmentTabHost tabs = (FragmentTabHost) main.get().findViewById(R.id.tabhost);
        // Tags map to fragments: "home" to goods, "bell" to orders, "note" to mine.
        assertEquals("home", tabs.getCurrentTabTag());
        assertTrue(fragmentShown(main.get()) instanceof GoodsActivity);
        tabs.setCurrentTabByTag("bell");
        assertTrue(fragmentShown(main.get()) instanceof OrderActivity);
        tabs.setCurrentTabByTag("note");
        assertTrue(fragmentShown(main.get()) instanceof MineActivity);
        main.destroy();
    }

    /**
     * A tab switch commits its fragment transaction later on the looper; without this idle, the
     * previous tab's fragment would still be found in the container.
     */
    private static Fragment fragmentShown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    @Test
    public void olderVersionGetsTheUpdateDialog() {
        // The server now reports 2.0, newer than the build's stored 1.0.0, so the check offers an
        // update.
        server.setVersion("2.0", false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findByText(dialog.getWindow().getDecorView(), "更新提示"));
        // Four seconds is past the splash's 3 s wait, so an empty queue of started activities
        // shows that the open dialog holds the launch back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 确定 leaves the app to update it
        findByText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancellingAnOptionalUpdateOpensMain() {
        server.setVersion("2.0", false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // With 取消, the launch goes on to MainActivity as if no update had been offered.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
