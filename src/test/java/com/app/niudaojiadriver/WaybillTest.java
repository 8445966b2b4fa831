/*
 * Runs the waybill flows end to end under Robolectric against the stub server. It opens details
 * from the 货源 list or from an order row, quotes with the route map, cancels offers, deletes
 * orders, confirms delivery with the consignee's code, and starts calls and navigation. Most tests
 * begin with login(), which sets a location fix, builds MainActivity into main and logs a driver
 * in while it is stopped. Helpers then open WaybillDetailsActivity, from a tapped row or from an
 * intent, and wait until it shows its goods id. Order rows are found by turning each adapter item
 * into JSON and matching order_id, with positions shifted by one for the header.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Waybill details, quote, cancel offer and delete, confirm delivery, navigation. */
public class WaybillTest extends AppTestBase {

    /**
     * Set by login(), or directly in quoteAsksForLoginThenForCertification, and read by
     * fromGoodsRow and orderTab.
     */
    private ActivityController<MainActivity> main;

    /**
     * Shows one goods from its 货源 row, then checks that two order rows call the shipper or the
     * service line through a confirm dialog.
     */
    @Test
    public void goodsRowShowsTheWaybillAndOrderRowsCallShipperOrService() {
        login(DRIVER);
        WaybillDetailsActivity details = fromGoodsRow("1001");
        assertEquals("北京朝阳区望京街10号", text(details, R.id.waybillfromaddress_text));
        assertEquals("天津河西区友谊路35号", text(details, R.id.waybilltoaddress_text));
        assertEquals("张经理", text(details, R.id.waybillfromname_text));
        assertEquals("13922220001", text(details, R.id.waybilltophone_text));
        assertEquals("117.8公里", text(details, R.id.waybillfromdistance_text));
        // The expected time is built from the stub's send_time in seconds, times 1000 for Date's
        // milliseconds, with the default zone and the app's pattern.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(server.good("1001").send_time * 1000)),
                text(details, R.id.waybillsendtime_text));
        assertEquals("家电20箱，轻拿轻放", text(details, R.id.waybillremark_text));
        // services "1,3": 跟车, 搬运 (与司机协商)
        GridView grid = (GridView) details.findViewById(R.id.details_gradview);
        assertEquals(2, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("跟车", text(grid.getAdapter().getView(0, null, grid), R.id.itemdetailscontext_text));
        assertEquals("搬运", text(second, R.id.itemdetailscontext_text));
        assertEquals("(与司机协商)", text(second, R.id.itemdetailsbeizhu_text));
        // Reusing the second row's view for the first item must clear the note, so a recycled row
        // does not keep (与司机协商).
        assertEquals("", text(grid.getAdapter().getView(0, second, grid), R.id.itemdetailsbeizhu_text));
        // DRIVER already has an offer on 1001, so the main button offers to cancel it.
        assertEquals("取消报价", text(details, R.id.detailsred_text));

        // to load (1014): 联系发货人 calls the shipper
        details = fromOrderRow("1014");
        details.findViewById(R.id.detailsred_text).performClick();
        tapInDialog("确定");
        assertEquals("tel:13911110001", called(details));
        // failed after the shipper chose him (1019): 投诉货主 calls the service line
        details = fromOrderRow("1019");
        details.findViewById(R.id.ll_detailsred_text_2).performClick();
        tapInDialog("确定");
        assertEquals("tel:4000000000", called(details));
    }

    /**
     * Quotes 1003 from its details. The map gains overlays once the route is drawn, the stub
     * stores state 0 at 300, and handing RESULT_OK back to the details reloads them into the
     * cancel state.
     */
    @Test
    public void quoteDrawsTheRouteSendsThePriceAndReloadsTheDetails() {
        login(DRIVER);
        WaybillDetailsActivity details = fromGoodsRow("1003");
        details.findViewById(R.id.detailsred_text).performClick();
        Intent toQuote = nextStarted(details);
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, toQuote).setup().get();
        MapView map = (MapView) quote.findViewById(R.id.map);
        // A non-empty overlay list means the route search answered and its result was drawn.
        waitUntil(() -> !map.getMap().getOverlays().isEmpty());

        price(quote, "300");
        waitUntil(quote::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quote).getResultCode());
        assertEquals("0", server.orderOf(DRIVER, "1003").order_status);
        assertEquals("300", server.orderOf(DRIVER, "1003").offer_price);
        // The quote's result is handed to the details by hand, with the intent that started the
        // quote.
        shadowOf(details).receiveResult(toQuote, Activity.RESULT_OK, null);
        waitUntil(() -> "取消报价".equals(text(details, R.id.detailsred_text)));
    }

    /**
     * Without a login, the quote sends the user to LoginActivity. After NEW_DRIVER logs in, the
     * same quote gets the certification dialog, whose button opens CarCertificationActivity, and
     * no order is stored.
     */
    @Test
    public void quoteAsksForLoginThenForCertification() {
        giveFix("北京", "131", 39.915, 116.404);
        // Built without a login, so the first quote is sent with no driver.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        WaybillDetailsActivity details = fromGoodsRow("1003");
        details.findViewById(R.id.detailsred_text).performClick();
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, nextStarted(details)).setup().get();
        // logged out: 9998 opens Login
        price(quote, "300");
        // peek leaves the intent in place for nextStarted below.
        waitUntil(() -> shadowOf(quote).peekNextStartedActivity() != null);
        Intent toLogin = nextStarted(quote);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        logIn(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get(), NEW_DRIVER);

        // uncertified: the 1010 dialog, whose 去认证 opens the certification
        price(quote, "300");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未通过车辆认证，认证后才能报价") != null);
        tapInDialog("去认证");
        assertEquals(CarCertificationActivity.class.getName(), nextStarted(quote).getComponent().getClassName());
        // The stub holds no order of NEW_DRIVER on 1003, so the refused quotes stored nothing.
        assertNull(server.orderOf(NEW_DRIVER, "1003"));
    }

    /**
     * Destroying QuoteActivity must clear the route search's listener field, which held the
     * activity while it was open.
     */
    @Test
    public void closedQuoteIsNoLongerHeldByTheRouteSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class);
        intent.putExtra("start_lat", "39.9").putExtra("start_lng", "116.4").putExtra("end_lat", "39.1").putExtra("end_lng", "117.2");
        ActivityController<QuoteActivity> quote = Robolectric.buildActivity(QuoteActivity.class, intent).setup();
        RoutePlanSearch search = quote.get().mSearch;
        // While the screen is open, the search's listener field holds the activity itself.
        assertSame(quote.get(), ReflectionHelpers.getField(search, "listener"));
        quote.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(search, "listener"));
    }

    /**
     * Cancels the offer on 5001 from the details opened by its 已报价 row. After MainActivity
     * restarts, that row must show the failed state's delete button.
     */
    @Test
    public void cancelOfferFromDetailsLeavesTheOfferedTabWithAFailedRow() {
        login(DRIVER);
        ListView offered = orderTab(1, R.id.lv_order_offerd);
        // rowOf gives the order index, and +1 skips the header to reach the clicked position.
        offered.performItemClick(null, rowOf(offered, "5001") + 1, 0);
        // MainActivity is stopped as it would be under the details, so the restart below is what
        // brings the list back.
        main.pause().stop();
        WaybillDetailsActivity details = open(nextStarted(main.get()));
        details.findViewById(R.id.detailsred_text).performClick();
        tapInDialog("确定");
        waitUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("-1", server.order("5001").order_status);
        main.restart().resume();
        waitUntil(() -> "删除订单".equals(rowText(offered, "5001", R.id.tv_cancle_offer)));
    }

    /**
     * On the 已报价 list, cancelling 5001 turns its row into a failed one. Deleting the failed 5002
     * then drops its row and flags it deleted on the stub.
     */
    @Test
    public void cancelOfferAndDeleteAFailedOrderOnTheOfferedTab() {
        login(DRIVER);
        ListView offered = orderTab(1, R.id.lv_order_offerd);
        assertEquals("取消报价", rowText(offered, "5001", R.id.tv_cancle_offer));
        tapRow(offered, "5001", R.id.tv_cancle_offer, "确定");
        waitUntil(() -> "删除订单".equals(rowText(offered, "5001", R.id.tv_cancle_offer)));
        assertEquals("-1", server.order("5001").order_status);

        tapRow(offered, "5002", R.id.tv_cancle_offer, "确定");
        waitUntil(() -> rowOf(offered, "5002") < 0);
        assertEquals("1", server.order("5002").order_delete);
    }

    @Test
    public void cancelOfferAndDeleteAFinishedOrderOnTheAllTab() {
        login(DRIVER);
        ListView all = orderTab(0, R.id.lv_order_all);
        tapRow(all, "5001", R.id.tv_cancle_offer, "确定");
        waitUntil(() -> "删除订单".equals(rowText(all, "5001", R.id.tv_cancle_offer)));
        assertEquals("-1", server.order("5001").order_status);

        // On 全部, the delete dialog for finished order 5007 confirms with 删除 rather than 确定.
        tapRow(all, "5007", R.id.tv_cancle_offer, "删除");
        waitUntil(() -> rowOf(all, "5007") < 0);
        assertEquals("1", server.order("5007").order_delete);
    }

    /**
     * Goods 1018 opens the details for order 5007, whose main button deletes it and closes the
     * screen.
     */
    @Test
    public void deleteAFinishedOrderFromItsDetails() {
        login(DRIVER);
        WaybillDetailsActivity details = fromOrderRow("1018");
        details.findViewById(R.id.detailsred_text).performClick();
        tapInDialog("确定");
        waitUntil(details::isFinishing);
        assertEquals("1", server.order("5007").order_delete);
    }

    /**
     * A wrong code leaves order 5004 at state 2 with the screen open. The right code moves it to 3
     * and closes with RESULT_OK.
     */
    @Test
    public void confirmDeliveryTakesTheConsigneesCode() {
        login(DRIVER);
        WaybillDetailsActivity details = fromOrderRow("1015");
        // a wrong code: the server's message, nothing moves
        enterCode(details, "111111");
        waitUntil(() -> "收货码错误，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.order("5004").order_status);
        assertFalse(details.isFinishing());
        // the right code: 待结款
        enterCode(details, "246810");
        waitUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("3", server.order("5004").order_status);
    }

    /**
     * For a to-load order, the route runs from the current fix to the pickup, and the location
     * client started for the fix must be stopped again. For an order in transit, it runs from
     * pickup to destination.
     */
    @Test
    public void navigationLeadsToPickupThenToDestination() {
        login(DRIVER);
        giveFix("北京", "131", 39.9, 116.4);
        // to load: from the current fix to the pickup point
        WaybillDetailsActivity details = fromOrderRow("1014");
        details.findViewById(R.id.waybilldetacomplain_layout).performClick();
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertNavigation(nextStarted(details), "39.9,116.4", "39.933,116.455");
        // The client that was started to get the fix must be stopped once the navigation intent
        // has been sent.
        assertFalse(started(ReflectionHelpers.getField(details, "mLocClient")));
        // in transit: from the pickup point to the destination
        WaybillDetailsActivity transit = fromOrderRow("1015");
        transit.findViewById(R.id.waybilldetacomplain_layout).performClick();
        assertNavigation(nextStarted(transit), "39.97,116.307", "40.0,116.46");
    }

    /**
     * With no fix set, two taps on the route must leave no client started: neither the one from
     * the first tap nor the one left when the page is destroyed.
     */
    @Test
    public void routeTapsLeaveNoLocationClientRunning() {
        login(DRIVER);
        // No fix is set for these taps.
        LocationClient.setFix(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaybillDetailsActivity.class);
        intent.putExtra("gid", "1014");
        ActivityController<WaybillDetailsActivity> page = Robolectric.buildActivity(WaybillDetailsActivity.class, intent).setup();
        waitUntil(() -> text(page.get(), R.id.waybillgid_text).length() > 0);
        View route = page.get().findViewById(R.id.waybilldetacomplain_layout);
        route.performClick();
        Object first = ReflectionHelpers.getField(page.get(), "mLocClient");
        route.performClick();
        assertFalse(started(first));
        page.pause().stop().destroy();
        assertFalse(started(ReflectionHelpers.getField(page.get(), "mLocClient")));
    }

    // ---- helpers ----

    private static boolean started(Object locationClient) {
        // Reads the client's private started flag by reflection.
        return ReflectionHelpers.getField(locationClient, "started");
    }

    /** Logs the driver in through LoginActivity over MainActivity, located in 北京. */
    private void login(String mobile) {
        giveFix("北京", "131", 39.915, 116.404);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is stopped while LoginActivity is in front and restarted afterwards, as
        // when returning to it.
        main.pause().stop();
        logIn(Robolectric.setupActivity(LoginActivity.class), mobile);
        main.restart().resume();
    }

    /** Taps the row of this goods on the 货源 tab and opens the details it starts. */
    private WaybillDetailsActivity fromGoodsRow(String goodId) {
        GoodsActivity goods = (GoodsActivity) main.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // arraylist fills once the goods load answers, and index i in it is list position i + 1,
        // because of the header.
        waitUntil(() -> !goods.arraylist.isEmpty());
        ListView list = (ListView) goods.getView().findViewById(R.id.goods_listview);
        for (int i = 0; i < goods.arraylist.size(); i++) {
            if (goods.arraylist.get(i).getGood_id().equals(goodId)) {
                list.performItemClick(null, i + 1, 0);
            }
        }
        return open(nextStarted(main.get()));
    }

    /** The details as the 待装货/待送达 rows open them. */
    private static WaybillDetailsActivity fromOrderRow(String goodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaybillDetailsActivity.class);
        intent.putExtra("gid", goodId);
        intent.putExtra(WaybillDetailsActivity.FROM, 2);
        return open(intent);
    }

    private static WaybillDetailsActivity open(Intent intent) {
        WaybillDetailsActivity details = Robolectric.buildActivity(WaybillDetailsActivity.class, intent).setup().get();
        waitUntil(() -> text(details, R.id.waybillgid_text).length() > 0);
        return details;
    }

    /** Shows the 订单 tab at this page and returns its list once loaded. */
    private ListView orderTab(int page, int listId) {
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTabByTag("bell");
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.get().findViewById(R.id.orderpager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.get().findViewById(listId);
        // Waits until the list's adapter holds more than two items.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /** The adapter position of this order's row, or -1. */
    private static int rowOf(ListView list, String orderId) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object bean = rows.getItem(i);
            // Items are compared through their JSON form, so one helper serves any bean class that
            // has an order_id. i - 1 drops the header: an order at adapter index 1 gives 0.
            if (bean != null && orderId.equals(new Gson().toJsonTree(bean).getAsJsonObject().get("order_id").getAsString())) {
                return i - 1;
            }
        }
        return -1;
    }

    private static View row(ListView list, String orderId) {
        // +1 undoes rowOf's header shift and turns the order index back into an adapter position.
        return list.getAdapter().getView(rowOf(list, orderId) + 1, null, list);
    }

    private static String rowText(ListView list, String orderId, int id) {
        // Returns null once the row has gone, so a wait can poll for a new label without failing.
        return rowOf(list, orderId) < 0 ? null : text(row(list, orderId), id);
    }

    private static void tapRow(ListView list, String orderId, int button, String confirm) {
        row(list, orderId).findViewById(button).performClick();
        tapInDialog(confirm);
    }

    private static void price(QuoteActivity quote, String price) {
        ((EditText) quote.findViewById(R.id.et_quote)).setText(price);
        quote.findViewById(R.id.rl_sure).performClick();
    }

    private static void enterCode(WaybillDetailsActivity details, String code) {
        details.findViewById(R.id.detailsred_text).performClick();
        // The code pad is a popup, so it is found as the application's latest popup window.
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        View grid = pad.getContentView().findViewById(R.id.passwordedit);
        ((EditText) ((android.view.ViewGroup) grid).getChildAt(0)).setText(code);
        assertFalse(pad.isShowing());
    }

    private static void tapInDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Finds the button by its text inside the latest dialog's window and taps it.
        findByText(dialog.getWindow().getDecorView(), button).performClick();
    }

    private static String called(Activity activity) {
        Intent intent = nextStarted(activity);
        // Must be a direct call action, not a view of the number.
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().toString();
    }

    private static void assertNavigation(Intent intent, String from, String to) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String url = intent.getData().toString();
        // Each end appears as latlng:lat,lng followed by '|', so the whole coordinate pair is
        // matched.
        assertTrue(url, url.contains("origin=latlng:" + from + "|"));
        assertTrue(url, url.contains("destination=latlng:" + to + "|"));
    }
}
