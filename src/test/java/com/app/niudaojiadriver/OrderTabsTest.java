/*
 * Drives MainActivity's order pager under Robolectric against the stub server. It checks which
 * orders each of the five pages lists, how rows choose their layout and buttons, and how
 * pull-to-refresh and load more behave. openOrders must run first in each flow, because it stores
 * the ViewPager in the pager field that page(), list() and the tab checks read. login() pauses
 * MainActivity around a LoginActivity and then resumes it. The main looper only advances through
 * settled(), so the conditions passed to waitUntil call it to let loads and scroll callbacks run.
 * Rows are built straight from each list's adapter, not taken from the laid-out children.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapter.OrderAllAdapter;
import com.app.adapter.OrderOfferdAdapter;
import com.app.adapter.OrderToLoadAdapter;
import com.app.adapter.TitleFragmentPagerAdapter;
import com.app.bean.OfferGoodsBean;
import com.app.bean.OrderAllBean;
import com.app.bean.OrderToLoadBean;
import com.app.constants.NdjdriverContants;
import com.app.stub.ApiServer;
import com.app.tool.HttpCilent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;

/** The order tabs (全部, 已报价, 待装货, 待送达, 待结款) in MainActivity's 订单 tab. */
public class OrderTabsTest extends AppTestBase {

    /**
     * View id of the list on each pager page, indexed by page. Pages 3 and 4 share one id, and
     * this works because list() searches only inside page(i)'s own view.
     */
    private static final int[] LISTS = {R.id.lv_order_all, R.id.lv_order_offerd, R.id.lv_order_to_load,
            R.id.lv_order_delivery, R.id.lv_order_delivery};

    /**
     * Set by openOrders, and read by every helper that looks at pages, so it is only valid after
     * openOrders has run in the same test.
     */
    private ViewPager pager;

    /**
     * Runs the whole tab flow on one activity: the logged-out pages, login, the 全部 list with its
     * load more and a row tap, tab and swipe sync, each state page, and then a reload after the
     * server changes an order.
     */
    @Test
    public void tabsListTheDriversOrdersByStateAfterLogin() {
        ActivityController<MainActivity> main = openOrders();
        // logged out: the server's message with 去登录, which opens Login
        waitUntil(() -> page(1) != null && "去登录".equals(text(page(1), R.id.tv_event))
                && "去登录".equals(text(page(0), R.id.tv_event)));
        assertEquals("请先登录", text(page(0), R.id.tv_describe));
        // The tap must start LoginActivity, read here from the intents MainActivity started.
        page(0).findViewById(R.id.tv_event).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        login(main);

        // 全部: the nine orders, newest first, each with its state's row
        ListView all = list(0, 9);
        // Rows 0, 2, 5 and 8 cover the four row layouts: the cancel-offer button, the load row's
        // text button, the delivery row's confirm button and a finished row's delete.
        assertRow(all, 0, "进行中", "￥300", R.id.tv_cancle_offer, "取消报价");
        assertRow(all, 2, "已失效", "￥220", R.id.listitemlook_text, "删除订单");
        assertRow(all, 5, "进行中", "￥200", R.id.tv_connect_huozhu, "确认送达");
        assertRow(all, 8, "已完成", "￥350", R.id.tv_cancle_offer, "删除订单");
        // scrolling to the end loads the next page, which is empty
        all.setSelection(all.getCount() - 2);
        waitUntil(() -> settled() && "已加载全部数据".equals(ShadowToast.getTextOfLatestToast()));
        // a row opens its waybill details
        all.performItemClick(null, 1, 0);
        Intent details = nextStarted(main.get());
        assertEquals(WaybillDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("gid"));

        // tapping a tab moves the pager; swiping moves the tab strip
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.st_order)).getChildAt(0);
        assertEquals("待装货", ((TextView) tabs.getChildAt(2).findViewById(R.id.text1)).getText().toString());
        // A tap on the strip must both move the pager and mark that tab as selected.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        // 待装货 holds two orders. The failed one that the shipper had chosen keeps the complaint
        // button, and the active one hides it.
        ListView toLoad = list(2, 2);
        assertRow(toLoad, 0, "已失效", "￥220", R.id.listitemlook_text, "删除订单");
        assertEquals(View.VISIBLE, row(toLoad, 0).findViewById(R.id.tv_tousu).getVisibility());
        assertRow(toLoad, 1, "进行中", "￥260", R.id.listitemlook_text, "联系发货人");
        assertEquals(View.GONE, row(toLoad, 1).findViewById(R.id.tv_tousu).getVisibility());
        // Setting the pager directly is the swipe case: the strip must follow, moving the
        // selection from tab 2 to tab 3.
        pager.setCurrentItem(3);
        assertTrue(tabs.getChildAt(3).isSelected() && !tabs.getChildAt(2).isSelected());
        assertRow(list(3, 1), 0, "进行中", "￥200", R.id.tv_connect_huozhu, "确认送达");
        pager.setCurrentItem(4);
        ListView willFinish = list(4, 2);
        // Rows on 待结款 carry no action button, so 0 skips the button check.
        assertRow(willFinish, 0, "已送达", "￥180", 0, null);
        assertRow(willFinish, 1, "已送达", "￥320", 0, null);

        // 已报价; once the shipper chose the offer on 1001, pulling the list reloads it without that order
        tabs.getChildAt(1).performClick();
        ListView offered = list(1, 3);
        assertRow(offered, 0, "进行中", "￥300", R.id.tv_cancle_offer, "取消报价");
        assertRow(offered, 1, "已失效", "￥150", R.id.tv_cancle_offer, "删除订单");
        // The list still shows 5001 at this point and only drops it when the pull below reloads.
        server.chooseDriver("5001");
        pull(offered);
        ListView reloaded = list(1, 2);
        assertEquals("￥150", text(row(reloaded, 0), R.id.tv_money));
        // Once the reload has answered, the spinner must be off again.
        assertFalse(((SwipeRefreshLayout) reloaded.getParent()).isRefreshing());
        main.destroy();
    }

    /**
     * Feeds OrderAllAdapter one bean per case and checks the view type and the price it shows.
     * Types 0 and 1 show offer_price (100), and types 2 and 3 show order_price (90).
     */
    @Test
    public void allOrdersAdapterPicksTheRowTypeByOrderAndSelectedStatus() {
        // order_status, selected_status → row type (0 offered row, 1 load row, 2 delivery row, 3 finished row)
        String[][] cases = {{"-1", "0", "0"}, {"-1", "1", "1"}, {"-1", "", "0"}, {"0", "0", "0"}, {"1", "1", "1"},
                {"2", "1", "2"}, {"3", "1", "3"}, {"4", "1", "3"}, {"5", "1", "0"}};
        // Builds a JSON array so that Gson fills the beans the way server data would. Only the
        // first entry gets no leading comma, because the builder's length is 1 right after "[".
        StringBuilder json = new StringBuilder("[");
        for (String[] c : cases) {
            json.append(json.length() > 1 ? "," : "").append("{\"order_status\":\"").append(c[0])
                    .append("\",\"selected_status\":\"").append(c[1]).append("\",\"send_time\":\"1700000000\""
                    + ",\"cartype\":\"3\",\"offer_price\":\"100\",\"order_price\":\"90\"}");
        }
        ArrayList<OrderAllBean> beans = new Gson().fromJson(json + "]", new TypeToken<ArrayList<OrderAllBean>>() {
        }.getType());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        OrderAllAdapter adapter = new OrderAllAdapter(main, beans);
        ListView parent = new ListView(main);
        // Indexed by row type. For example, case {"2","1","2"} expects type 2, so prices[2] gives
        // ￥90, the order price.
        String[] prices = {"￥100", "￥100", "￥90", "￥90"};
        for (int i = 0; i < cases.length; i++) {
            int type = Integer.parseInt(cases[i][2]);
            assertEquals("row " + i, type, adapter.getItemViewType(i));
            assertEquals("row " + i, prices[type], text(adapter.getView(i, null, parent), R.id.tv_money));
        }
        // the -1 row the shipper had chosen shows the complaint button; the others carry theirs
        assertEquals("投诉货主", text(adapter.getView(1, null, parent), R.id.tv_tousu));
        // Case 4 is state 1, a load row: its text button reads 联系发货人 and its complaint button
        // stays hidden.
        assertEquals("联系发货人", text(adapter.getView(4, null, parent), R.id.listitemlook_text));
        assertEquals(View.GONE, adapter.getView(4, null, parent).findViewById(R.id.tv_tousu).getVisibility());
        // Case 3 (state 0) shows 取消报价, and case 8 (state 5), also an offered-type row, shows 删除订单
        // on the same button.
        assertEquals("取消报价", text(adapter.getView(3, null, parent), R.id.tv_cancle_offer));
        assertEquals("删除订单", text(adapter.getView(8, null, parent), R.id.tv_cancle_offer));
    }

    /**
     * Checks that a 14:05 send time keeps its 24-hour hour. It also checks that a row recycled for
     * an order with an unknown state clears its status and gets no click action, in the all,
     * to-load and offered adapters.
     */
    @Test
    public void rowsShowAfternoonTimesAndARecycledRowKeepsNoOldStatus() {
        // A local 14:05 as epoch seconds. The system zone is used here and by the app's formatter,
        // so the expected text does not depend on where the test runs.
        long at = LocalDateTime.of(2026, 3, 1, 14, 5).atZone(ZoneId.systemDefault()).toEpochSecond();
        // Two beans: a failed order that the shipper chose, and one with state 9, which no adapter
        // gives a status or an action.
        String json = "[{\"order_status\":\"-1\",\"selected_status\":\"1\",\"send_time\":\"" + at
                + "\",\"cartype\":\"3\"},{\"order_status\":\"9\",\"send_time\":\"" + at + "\",\"cartype\":\"3\"}]";
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView parent = new ListView(main);
        BaseAdapter all = new OrderAllAdapter(main, beans(json, OrderAllBean.class));
        // In OrderAllAdapter the first bean's layout puts the time in tv_send_time, and the second
        // bean's layout puts it in tv_time.
        assertEquals("03月01日 14:05", text(all.getView(0, null, parent), R.id.tv_send_time));
        assertEquals("03月01日 14:05", text(all.getView(1, null, parent), R.id.tv_time));
        BaseAdapter[] adapters = {new OrderToLoadAdapter(main, beans(json, OrderToLoadBean.class)),
                new OrderOfferdAdapter(main, beans(json, OfferGoodsBean.class))};
        // For each adapter: the time view to read, and the action button to probe on the recycled
        // row.
        int[][] ids = {{R.id.tv_send_time, R.id.listitemlook_text}, {R.id.tv_time, R.id.tv_cancle_offer}};
        for (int i = 0; i < 2; i++) {
            View row = adapters[i].getView(0, null, parent);
            assertEquals("03月01日 14:05", text(row, ids[i][0]));
            // the failed order's row, recycled for an order in a state the list has no action for
            adapters[i].getView(1, row, parent);
            assertEquals("", text(row, R.id.tv_status));
            assertFalse(row.findViewById(ids[i][1]).performClick());
        }
    }

    /**
     * Parses a JSON array into a list of the given bean class, so one JSON string serves each
     * adapter's bean type.
     */
    private static <T> ArrayList<T> beans(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * For each of the five pages, makes page 1 exactly ten orders and confirms the next page is
     * empty. It then reveals an eleventh order and checks that the next load more asks for page 2
     * again instead of moving past it.
     */
    @Test
    public void everyListAsksForTheEmptyPageAgainOnTheNextLoadMore() {
        ActivityController<MainActivity> main = openOrders();
        login(main);
        // an eleventh order, the oldest, kept hidden until each list has found its end
        RequestParams params = new RequestParams();
        params.put("good_id", "1003");
        params.put("offer_price", "100");
        // A one-element array so the anonymous handler can set it. On failure it stays false.
        boolean[] sent = {false};
        // Quotes goods 1003 through the app's own HTTP client, so the stub records an eleventh
        // order for DRIVER.
        HttpCilent.posttoken(NdjdriverContants.SETOFFERGOOD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                sent[0] = true;
            }
        });
        waitUntil(() -> sent[0]);
        ApiServer.Order late = server.orderOf(DRIVER, "1003");
        // create_time 0 makes this the oldest order, so it sorts after the ten others and can only
        // appear on page 2.
        late.create_time = 0;
        // The state for each page, by index. null leaves the states unchanged on 全部, which lists
        // every state.
        String[] states = {null, "0", "1", "2", "3"};
        for (int tab = 0; tab < 5; tab++) {
            // page 1 holds exactly the ten seeded orders, all in this list's state
            for (int id = 5001; id <= 5010; id++) {
                setState(server.order(String.valueOf(id)), states[tab], "0");
            }
            // order_delete "1" keeps the eleventh order out of every list for now.
            setState(late, states[tab], "1");
            pager.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            final int t = tab;
            // The pull reloads the page so it picks up the states that were just set.
            pull(list(t, -1));
            ListView lv = list(t, 10);
            ShadowToast.reset();
            // Scrolling to the last row asks for page 2, which is empty while the eleventh order
            // is hidden.
            lv.setSelection(lv.getCount() - 1);
            waitUntil(() -> settled() && "已加载全部数据".equals(ShadowToast.getTextOfLatestToast()));
            // Unhides the eleventh order. The list has already seen page 2 come back empty.
            late.order_delete = "0";
            // Scrolling to the top and back to the end starts a new load more, which must fetch
            // page 2 again and bring the list to 11 rows.
            lv.setSelection(0);
            settled();
            lv.setSelection(lv.getCount() - 1);
            waitUntil(() -> settled() && rows(list(t, -1)) == 11);
        }
        // back on 全部, rebuilt after its load more: it lists from page 1 again
        pager.setCurrentItem(0);
        // Ten rows, because the rebuilt page shows page 1 only.
        list(0, 10);
        main.destroy();
    }

    /**
     * Fills page 1 so that load more is reached, then stalls the stub on page 2 until the app
     * times out. The retry must ask for page 2 again and bring in the eleventh order, on both 全部
     * and 已报价.
     */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // All ten orders go to state 0, so both 全部 and 已报价 fill a page of ten.
        for (int id = 5001; id <= 5010; id++) {
            setState(server.order(String.valueOf(id)), "0", "0");
        }
        // Giving 5101 to DRIVER makes it the eleventh order, which only page 2 can bring.
        server.order("5101").driver = DRIVER;
        ActivityController<MainActivity> main = openOrders();
        login(main);
        for (int tab = 0; tab < 2; tab++) {
            final int t = tab;
            pager.setCurrentItem(tab);
            ListView lv = list(tab, 10);
            long start = System.currentTimeMillis();
            // The load more starts while this block holds the server's lock. More than 2 s of wall
            // time passes before the lock is released, so the request has already timed out by
            // then.
            synchronized (server) { // the server stalls past the app's 1 s timeout
                lv.setSelection(lv.getCount() - 1);
                waitUntil(() -> settled() && System.currentTimeMillis() - start > 2000);
            }
            // Back to the top and down again: the retried load more must fetch page 2 and reach 11
            // rows.
            lv.setSelection(0);
            settled();
            lv.setSelection(lv.getCount() - 1);
            waitUntil(() -> settled() && rows(list(t, -1)) == 11);
        }
        main.destroy();
    }

    /**
     * A new driver with no orders gets the empty message. When the token is then cleared and the
     * empty page is pulled, the login prompt and its button must return, on 全部 and on 待送达.
     */
    @Test
    public void theLoginButtonComesBackAfterAnEmptyFirstPage() {
        ActivityController<MainActivity> main = openOrders();
        main.pause();
        // Logs NEW_DRIVER in while MainActivity is paused, the same way login() does for DRIVER.
        logIn(Robolectric.setupActivity(LoginActivity.class), NEW_DRIVER);
        main.resume();
        // Kept so that each tab starts logged in again after the token was cleared.
        String token = pref(NdjdriverContants.AUTH_TOKEN);
        for (int tab : new int[] {0, 3}) {
            pager.setCurrentItem(tab);
            waitUntil(() -> settled() && page(tab) != null && "暂时没有新的运单=_=".equals(text(page(tab), R.id.tv_describe)));
            setToken("");
            // The empty page has its own refresh layout, srl_goods_no_data, and that is the one
            // pulled.
            pullToRefresh(page(tab).findViewById(R.id.srl_goods_no_data));
            waitUntil(() -> "请先登录".equals(text(page(tab), R.id.tv_describe)));
            assertEquals(View.VISIBLE, page(tab).findViewById(R.id.tv_event).getVisibility());
            setToken(token);
        }
        main.destroy();
    }

    /**
     * Starts reloads on two pages and taps a row mid-reload. It then destroys MainActivity and
     * lets the pending answers arrive for 1.5 s; the test passes if none of them throws.
     */
    @Test
    public void aTapOrLeavingWhileTheListsReloadDoesNotCrash() {
        ActivityController<MainActivity> main = openOrders();
        login(main);
        ListView all = list(0, 9);
        // The tap below lands on rows already shown while this reload is in flight, and must still
        // open goods 1001.
        pullToRefresh((View) all.getParent());
        all.performItemClick(null, 1, 0);
        assertEquals("1001", nextStarted(main.get()).getStringExtra("gid"));
        pullToRefresh(page(1).findViewById(R.id.srl_goods));
        // Destroyed before the reloads answer, so their handlers run against a finished activity
        // during the wait below.
        main.pause().stop().destroy();
        long start = System.currentTimeMillis();
        waitUntil(() -> settled() && System.currentTimeMillis() - start > 1500);
    }

    /**
     * A null state keeps the order's state as it is. deleted is written to order_delete, "0" or
     * "1" in these tests.
     */
    private static void setState(ApiServer.Order order, String state, String deleted) {
        if (state != null) {
            order.order_status = state;
        }
        order.order_delete = deleted;
    }

    /** MainActivity on its 订单 tab. */
    private ActivityController<MainActivity> openOrders() {
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTabByTag("bell");
        // Runs the tab switch so that OrderActivity is attached and has a view before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The 订单 tab's fragment sits in realtabcontent, and its pager is stored for the helpers.
        OrderActivity orders = (OrderActivity) main.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        pager = (ViewPager) orders.getView().findViewById(R.id.orderpager);
        return main;
    }

    /** Logs the demo driver in on LoginActivity, opened over MainActivity. */
    private void login(ActivityController<MainActivity> main) {
        // MainActivity is paused while LoginActivity runs and resumed afterwards, as it would be
        // when returning to it.
        main.pause();
        logIn(Robolectric.setupActivity(LoginActivity.class), DRIVER);
        main.resume();
    }

    /** Lets the main looper run a few frames (layout, scroll callbacks, animations). */
    private static boolean settled() {
        // Always returns true so it can be chained with && inside a waitUntil condition, advancing
        // the looper by 100 ms on each check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    private View page(int i) {
        // getView is null until the pager has built that page, and callers check for this.
        return ((TitleFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The list on page i, once it shows this many rows (-1: as it is). */
    private ListView list(int i, int count) {
        // Settles once first, so that even with -1 any pending work runs before the list is read.
        settled();
        if (count >= 0) {
            waitUntil(() -> settled() && page(i) != null && rows((ListView) page(i).findViewById(LISTS[i])) == count);
        }
        return (ListView) page(i).findViewById(LISTS[i]);
    }

    private static View row(ListView lv, int i) {
        // Adds the header count so that i is the order index. The null convertView gives a fresh
        // row on each call, independent of the visible views.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static void assertRow(ListView lv, int i, String status, String price, int button, String label) {
        View row = row(lv, i);
        assertEquals(status, text(row, R.id.tv_status));
        assertEquals(price, text(row, R.id.tv_money));
        // A button id of 0 means the row has no button to check.
        if (button != 0) {
            assertEquals(label, text(row, button));
        }
    }

    /**
     * Drags the list down past the refresh distance; the spinner starts. The layout calls its
     * listener when the spinner's view animation ends, which Robolectric does not draw, so that
     * end is signalled here.
     */
    private static void pull(View list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A down at y 10, moves through 60 to 400, then an up at 400, which is a 390 px drag.
        int[] ys = {10, 60, 400};
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int y : ys) {
            // The y value also serves as the event's time offset in milliseconds.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, ys[2], 0));
        // Fails here if the drag did not start the refresh.
        assertTrue(swipe.isRefreshing());
        try {
            // Reads SwipeRefreshLayout's private listener field by name and calls its end with
            // null, since no animation object exists.
            Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            end.setAccessible(true);
            ((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of leaving the list stuck refreshing.
            throw new AssertionError(e);
        }
    }
}
