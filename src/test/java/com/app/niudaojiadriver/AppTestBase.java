package com.app.niudaojiadriver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.constants.NdjdriverContants;
import com.app.stub.ApiServer;
import com.app.tool.SharedPreferencesUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Shared set-up for the app's tests: one API stand-in per test JVM (PREFIX is read once), its
 * state reloaded from the seed before each test, and helpers to wait for loopj's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded demo driver (certified) and an uncertified one. */
    protected static final String DRIVER = "13800000000";
    protected static final String NEW_DRIVER = "13800000001";
    protected static final String PASSWORD = "123456";

    protected static ApiServer server;

    @Before
    public void setUpServer() {
        // The server lives in a static for the whole JVM because PREFIX is read only once; a
        // second server on another port would never be reached. Port 0 lets the system pick a free
        // port.
        if (server == null) {
            server = ApiServer.start(0);
            // This must be set before any app code first reads the prefix.
            System.setProperty("api.prefix", server.prefix());
        }
        // The seed is reloaded before every test, so no test sees another's logins, orders or
        // uploads.
        server.reset();
        // This clears a fix left by an earlier test, so each test starts without a location.
        LocationClient.setFix(null);
    }

    /** Idles the main looper until the condition holds (loopj answers on a pool thread). */
    protected static void waitUntil(Callable<Boolean> condition) {
        // The 10 s limit is wall-clock time, not Robolectric time, because the replies come from
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // loopj posts its replies from a pool thread to the main looper, so the looper is
                // idled before every check to deliver them.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // A short real sleep gives the pool thread time to post its reply.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // If the condition throws, the test fails at once instead of retrying.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Gives the location stand-in a fix. */
    protected static void giveFix(String city, String cityCode, double lat, double lng) {
        BDLocation location = new BDLocation();
        location.setCity(city);
        location.setCityCode(cityCode);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationClient.setFix(location);
    }

    /** A stored preference as the app reads it. */
    protected static String pref(String key) {
        // The empty default makes a missing key read as "".
        return SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), key, "").toString();
    }

    /** Stores the session token the app sends, as a login or a stale session leaves it. */
    protected static void setToken(String token) {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), NdjdriverContants.AUTH_TOKEN, token);
    }

    /** The next activity the given one started, or fails. */
    protected static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return intent;
    }

    /** Finds the first view under root showing exactly this text. */
    protected static View findByText(View root, String text) {
        // The whole text must match. The search is depth first, so the first match in child order
        // wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the driver's mobile and the seeded password on the login screen, taps 登录 and waits for it to close. */
    protected static void logIn(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.loginuseredit)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginedit_password)).setText(PASSWORD);
        login.findViewById(R.id.loginleyout_sure).performClick();
        // The login screen finishes only after the server's reply is handled, so when this returns
        // the session is stored.
        waitUntil(login::isFinishing);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** SwipeRefreshLayout tells its listener once the user's pull ends. */
    protected static void pullToRefresh(View layout) {
        // The listener is read from the private field, and setRefreshing(true) does not call it,
        // so it is invoked directly, as a real pull would.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        listener.onRefresh();
    }

    /** Data rows of a CustomListView, which adds a header and a footer of its own. */
    protected static int rows(ListView list) {
        // With no adapter yet there are 0 rows. Otherwise the header and footer are left out of
        // the count.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
