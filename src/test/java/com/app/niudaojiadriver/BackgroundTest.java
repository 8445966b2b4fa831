package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.app.constants.NdjdriverContants;
import com.app.service.ServiceOne;
import com.app.service.ServiceTwo;
import com.app.stub.ApiServer;
import com.app.tool.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LBSTraceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What MainActivity runs while it lives — location upload, trace, keep-alive services, push
 * alias. Its package is instrumented so that MainActivity's System.currentTimeMillis() follows
 * Robolectric's clock (the 108000 s rule).
 */
@Config(instrumentedPackages = "com.app.niudaojiadriver")
public class BackgroundTest extends AppTestBase {

    private static final double LAT = 39.915, LNG = 116.404;
    /** Degrees of latitude for about 78 m and 117 m. */
    private static final double NEAR = 0.0007, FAR = 0.00105;

    @Test
    public void firstFixAfterLoginIsUploadedWithTheDriversCarType() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main);
        // The car type is stored from the user info reply after login. Waiting for it makes the
        // upload carry "3" rather than an empty value.
        waitUntil(() -> "3".equals(pref(NdjdriverContants.CARTYPEID)));
        fix(LAT, LNG, 90f);
        // A full minute of Robolectric time lets the 60 s location scan run once with the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil(() -> server.lastLocation(DRIVER) != null);
        ApiServer.LocationReport report = server.lastLocation(DRIVER);
        assertEquals("131", report.citycode);
        assertEquals(LAT, report.lat, 1e-9);
        assertEquals(LNG, report.lng, 1e-9);
        assertEquals(90.0, report.heading, 1e-9);
        // The phone info is compared with Utils.phonedata() in the same JVM.
        assertEquals(Utils.phonedata(), report.phoneinfo);
        assertEquals("3", report.cartype);
        main.destroy();
    }

    @Test
    public void laterFixesAreUploadedAfterAMoveOver100mOrAfter108000s() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main);
        // the first fix always goes up
        fix(LAT, LNG, 0f);
        // A null last report means any upload counts.
        ApiServer.LocationReport first = nextReport(null, 60);
        assertEquals(LAT, first.lat, 1e-9);
        // 78 m from it: kept back; 117 m from it (39 m from the fix kept back): sent
        fix(LAT + NEAR, LNG, 0f);
        // The scan runs with the 78 m fix. That fix must not be uploaded, which the next assertion
        // checks by expecting LAT + FAR.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // 0.00105° × about 111 km per degree ≈ 117 m from the first upload. The distance is
        // measured from the last upload, not from the fix kept back.
        fix(LAT + FAR, LNG, 0f);
        ApiServer.LocationReport moved = nextReport(first, 60);
        assertEquals(LAT + FAR, moved.lat, 1e-9);
        // standing still: sent again only once more than 108000 s have passed since that upload
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(108000));
        fix(LAT + FAR, LNG, 45f);
        ApiServer.LocationReport again = nextReport(moved, 60);
        // Only the heading differs from the previous report at the same place, so it shows this is
        // a new upload.
        assertEquals(45.0, again.heading, 1e-9);
        main.destroy();
    }

    @Test
    public void traceRunsForTheLoggedInDriverUntilLogout() {
        // The static keeps what earlier tests left, so it is cleared first.
        LBSTraceClient.tracingEntity = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Before login, no trace is started.
        assertNull(LBSTraceClient.tracingEntity);
        login(main);
        assertEquals("1", LBSTraceClient.tracingEntity);
        // the app opened again, still logged in, traces the driver from the start
        main.destroy();
        // It is cleared again, so the next assertion sees only what the newly opened MainActivity
        // does.
        LBSTraceClient.tracingEntity = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", LBSTraceClient.tracingEntity);
        // logout in Settings stops the trace and clears the push alias
        SystemSettingstActivity settings = Robolectric.setupActivity(SystemSettingstActivity.class);
        settings.findViewById(R.id.loginlayout_exit).performClick();
        // The logout confirmation dialog is answered by its button text.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil(settings::isFinishing);
        assertNull(LBSTraceClient.tracingEntity);
        // An empty alias means the alias was cleared.
        assertEquals("", JPushInterface.lastAlias);
        main.destroy();
    }

    @Test
    public void pushAliasIsTheDriversIdAndA6002TimeoutIsRetriedAfter60s() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", JPushInterface.lastAlias);
        login(main);
        String uid = pref(NdjdriverContants.UID);
        assertEquals("1", uid);
        assertEquals(uid, JPushInterface.lastAlias);
        // opened again, the user info reply sets it again
        main.destroy();
        // It is set to null, not "", so the wait below sees only a fresh set.
        JPushInterface.lastAlias = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> uid.equals(JPushInterface.lastAlias));
        // JPush answers 6002 (timeout): the same alias is sent again after 60 s
        JPushInterface.lastAlias = null;
        // The callback is called directly, as the push library would report a timeout.
        main.get().mAliasCallback.gotResult(6002, uid, null);
        // At 59 s the retry has not been sent. One more second sends it, which pins the delay at
        // 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(JPushInterface.lastAlias);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(uid, JPushInterface.lastAlias);
        main.destroy();
    }

    @Test
    public void keepAliveServicesRestartEachOtherAndTheTraceService() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.setupActivity(MainActivity.class);
        // MainActivity starts both keep-alive services, ServiceOne first, and nothing else.
        assertEquals(ServiceOne.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceTwo.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());

        // nothing runs: each watchdog (a Timer, every second) starts what is missing
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ServiceController<ServiceOne> one = Robolectric.buildService(ServiceOne.class).create();
        // With no service reported running, ServiceOne's watchdog starts only ServiceTwo. Repeated
        // starts merge in the set.
        assertEquals(Collections.singleton(ServiceTwo.class.getName()), startedDuringRuns(shadowApp, "ServiceOne", 2));
        ServiceController<ServiceTwo> two = Robolectric.buildService(ServiceTwo.class).create();
        Set<String> started = startedDuringRuns(shadowApp, "ServiceTwo", 2);
        // ServiceTwo's watchdog restarts both ServiceOne and the trace service.
        assertTrue(started.contains(ServiceOne.class.getName()) && started.contains(LBSTraceService.class.getName()));

        // all three running: nothing more is started
        running(app, ServiceOne.class.getName(), ServiceTwo.class.getName(), LBSTraceService.class.getName());
        // One run each drains starts made before the running list took effect, so those results
        // are discarded.
        startedDuringRuns(shadowApp, "ServiceTwo", 1);
        startedDuringRuns(shadowApp, "ServiceOne", 1);
        assertEquals(Collections.emptySet(), startedDuringRuns(shadowApp, "ServiceOne", 2));
        assertEquals(Collections.emptySet(), startedDuringRuns(shadowApp, "ServiceTwo", 1));

        // stopped, each watchdog's timer ends
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        one.destroy();
        two.destroy();
        waitUntil(() -> {
            for (Thread t : timers) {
                // java.util.Timer names its thread "Timer-N" by default. Only those threads must
                // end.
                if (t.isAlive() && t.getName().startsWith("Timer")) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Sets the services the system reports running (null: an entry without a component). */
    private static void running(Context app, String... classNames) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String name : classNames) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name == null ? null : new ComponentName(app, name);
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /** Waits for this many more runs of the watchdog and takes the services started until then. */
    private static Set<String> startedDuringRuns(ShadowApplication shadowApp, String service, int more) {
        // The watchdogs tick on their own threads with a real one-second period, so runs are
        // counted from the log rather than by advancing the looper.
        int done = runs(service);
        waitUntil(() -> runs(service) >= done + more);
        Set<String> started = new HashSet<>();
        // This drains every start queued so far, including any made before the counted runs.
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }

    private static int runs(String service) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            // A run is an error-level line under tag "TAG" starting "ndj <service> Run". If that
            // log message changes, this count breaks.
            if (item.type == Log.ERROR && item.msg.startsWith("ndj " + service + " Run")) {
                n++;
            }
        }
        return n;
    }

    /** Lets the 60 s location scan run for this many seconds and waits for the upload after last. */
    private static ApiServer.LocationReport nextReport(ApiServer.LocationReport last, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Reports are compared by reference, so a new report equal in value to the last still
        // counts.
        waitUntil(() -> server.lastLocation(DRIVER) != null && server.lastLocation(DRIVER) != last);
        return server.lastLocation(DRIVER);
    }

    /** The device's current fix, in 北京. */
    private static void fix(double lat, double lng, float direction) {
        BDLocation location = new BDLocation();
        location.setCity("北京");
        location.setCityCode("131");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setDirection(direction);
        LocationClient.setFix(location);
    }

    /** Logs the demo driver in on LoginActivity, opened over MainActivity. */
    private static void login(ActivityController<MainActivity> main) {
        // MainActivity is paused while the login screen is over it, so resume() brings it back as
        // a return from that screen would.
        main.pause();
        logIn(Robolectric.setupActivity(LoginActivity.class), DRIVER);
        main.resume();
    }
}
