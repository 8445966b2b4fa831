/*
 * Runs the app end to end under Robolectric and prints what it shows. It sets a location fix and
 * launches SplashActivity. It idles the main looper in 100 ms steps until the splash starts
 * another activity, then builds MainActivity from that intent. Once the goods list is filled, it
 * prints the current city and each goods row's route, time, length and car type.
 */
package com.app.niudaojiadriver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Not a test: the README's start command. Starts the API stand-in with its seed, gives the
 * location stand-in a fix in 北京, launches SplashActivity under Robolectric and prints the
 * screens it reaches and the goods the goods tab lists.
 */
public class AppRun extends AppTestBase {

    @Test
    public void run() {
        // Given before the splash is created, so a fix is already there whenever the app asks for
        // one; AppTestBase's @Before resets it to null.
        giveFix("北京市", "131", 39.915, 116.404);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("screen: " + splash.getClass().getSimpleName());
        waitUntil(() -> {
            // idleFor moves the looper clock on by 100 ms each pass, so delayed posts can come
            // due; waitUntil's own idle() only runs what is due at the current time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Peeking leaves the intent queued for getNextStartedActivity to take below.
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("screen: " + main.getClass().getSimpleName() + ", tab 货源");
        ListView list = (ListView) main.findViewById(R.id.goods_listview);
        // More than two entries are required; if the list adds a header and a footer, as rows()
        // allows for, that means at least one goods row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        TextView city = (TextView) main.findViewById(R.id.tv_current_city);
        System.out.println("city: " + city.getText());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView from = (TextView) row.findViewById(R.id.goodsstartaddress_text);
            // Rows without a start-address view, such as a header or footer, have nothing to
            // print.
            if (from == null) {
                continue;
            }
            System.out.println("  " + from.getText() + " → " + text(row, R.id.goodsendadress_text)
                    + " | " + text(row, R.id.goodstime_text) + " | " + text(row, R.id.goodslenth)
                    + " | " + text(row, R.id.tv_car_type));
        }
    }
}
