/*
 * Covers the 货源 tab end to end: locating a city, loading, refreshing and paging the goods list,
 * and the car-type, sort, district and screen popups. It also covers the city picker and its side
 * bar, the switch-city dialog and the certification banner. Tests stage a location fix and saved
 * prefs, build MainActivity through Robolectric, and wait for the list to reach a row count before
 * checking rows and views. The static helpers pick, scrollToEnd and relayout are shared with
 * GoodsRulesTest, and the static GoodsActivity filters, city included, are reset around each test.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.constants.NdjdriverContants;
import com.app.custom.Goodslistpopupwindow;
import com.app.custom.SideBar;
import com.app.tool.SharedPreferencesUtil;
import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The 货源 tab's goods list, its filters and the city picker; the certification banner. */
public class GoodsTest extends AppTestBase {

    /** The filters are static: start and leave with the defaults. */
    @Before
    @After
    public void resetFilters() {
        // Also resets the city filter, which only the district popup tests here change.
        GoodsActivity.cartype = "";
        GoodsActivity.cartypename = "全部车型";
        GoodsActivity.orderby = null;
        GoodsActivity.orderbyname = "发货时间";
        GoodsActivity.cityname = "全城";
        GoodsActivity.cityid = null;
        GoodsActivity.istypr = false;
        GoodsActivity.locationjson = "";
    }

    @Test
    public void locatedCityListsGoodsWithRefreshAndLoadMore() {
        login(DRIVER);
        giveFix("北京", "131", 39.915, 116.404);
        MainActivity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.goods_listview);
        // The first page holds 10 rows; later assertions count rows against this.
        waitUntil(() -> rows(list) == 10);
        assertEquals("北京", text(main, R.id.tv_current_city));
        assertEquals("131", pref(NdjdriverContants.CITYCODE));
        assertEquals("北京", pref(NdjdriverContants.CITYNAME));
        assertEquals(View.GONE, main.findViewById(R.id.rl_renzheng).getVisibility());   // certified
        // soonest first: 1011 leaves in 2 h; the driver's own offer on 1001 is marked
        View first = row(list, 0);
        assertEquals("北京朝阳区酒仙桥路14号", text(first, R.id.goodsstartaddress_text));
        assertEquals("北京东城区东直门南大街5号", text(first, R.id.goodsendadress_text));
        // send_time is in seconds, so it is multiplied by 1000 for Date and formatted in the
        // default time zone, as the row shows it.
        String sendTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(server.good("1011").send_time * 1000));
        assertEquals(sendTime, text(first, R.id.goodstime_text));
        assertEquals("距装车地9.9公里", text(first, R.id.goodslenth));
        assertEquals("厢车", text(first, R.id.tv_car_type));
        assertEquals(View.GONE, first.findViewById(R.id.im_goods_ordered).getVisibility());
        View quoted = row(list, 7);
        assertEquals("北京朝阳区望京街10号", text(quoted, R.id.goodsstartaddress_text));
        assertEquals(View.VISIBLE, quoted.findViewById(R.id.im_goods_ordered).getVisibility());

        // the shipper takes the driver's offer: a pull to refresh drops those goods
        server.chooseDriver("5001");
        pullToRefresh(main.findViewById(R.id.srl_goods));
        // Waiting only on the row count could pass before the refresh lands, so the wait also
        // checks that row 7 no longer shows 1001's address.
        waitUntil(() -> rows(list) == 10 && findByText(row(list, 7), "北京朝阳区望京街10号") == null);
        // load more: page 2 holds the last 2 of 12, page 3 is empty
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 12);
        assertEquals("北京丰台区丽泽路16号", text(row(list, 11), R.id.goodsstartaddress_text));
        scrollToEnd(list);
        waitUntil(() -> "已加载全部数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list));
    }

    @Test
    public void noDataViewAndReply1001OffersRelocate() {
        // a fix without a city code: the server can't use it (1001)
        giveFix(null, null, 30.274, 120.155);
        MainActivity main = startMain();
        // The no-data view is filled in after the server's 1001 reply, so the test waits for the
        // 重新定位 button text.
        waitUntil(() -> "重新定位".equals(text(main, R.id.tv_event)));
        assertEquals("亲，定位失败，请重新定位", text(main, R.id.tv_describe));
        assertEquals(View.VISIBLE, main.findViewById(R.id.srl_goods_no_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.srl_goods).getVisibility());
        // 重新定位 with a proper fix in 杭州, a city with no goods
        giveFix("杭州", "179", 30.274, 120.155);
        main.findViewById(R.id.tv_event).performClick();
        // The 杭州 reply holds no goods, so the describe text changes to the empty message and the
        // relocate button is hidden.
        waitUntil(() -> "暂时没有新的运单=_=".equals(text(main, R.id.tv_describe)));
        assertEquals("杭州", text(main, R.id.tv_current_city));
        assertEquals(View.GONE, main.findViewById(R.id.tv_event).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.srl_goods_no_data).getVisibility());
    }

    @Test
    public void failedFixOffersRelocateAndKeepsTheSavedCity() {
        saveCity("上海", "289", "31.23", "121.473");
        giveFix(null, null, Double.MIN_VALUE, Double.MIN_VALUE);   // how the SDK reports no fix
        MainActivity main = startMain();
        waitUntil(() -> "重新定位".equals(text(main, R.id.tv_event)));
        assertEquals("亲，定位失败，请重新定位", text(main, R.id.tv_describe));
        // A failed fix leaves the saved 上海 name and code in place rather than clearing them.
        assertEquals("上海", text(main, R.id.tv_current_city));
        assertEquals("289", pref(NdjdriverContants.CITYCODE));
    }

    @Test
    public void backFromGpsSettingsStartsLocating() {
        giveFix("北京", "131", 39.915, 116.404);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, start-up shows a dialog whose 设置 button opens the location settings screen
        // for a result.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Pause, stop and restart mirror leaving for the settings screen and coming back. The
        // result is delivered before resume, as Android does on return.
        controller.pause().stop().restart();
        // The settings screen returns RESULT_CANCELED, yet locating still starts and the first
        // page loads.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        waitUntil(() -> rows((ListView) main.findViewById(R.id.goods_listview)) == 10);
        assertEquals("北京", text(main, R.id.tv_current_city));
    }

    @Test
    public void carTypeAndSortPopupsReloadTheList() {
        giveFix("北京", "131", 39.915, 116.404);
        MainActivity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.goods_listview);
        waitUntil(() -> rows(list) == 10);
        main.findViewById(R.id.goodscar_layout).performClick();
        pick("小型平板车");
        waitUntil(() -> rows(list) == 3);
        assertEquals("小型平板车", text(main, R.id.goodscar_text));
        // Picking a row also dismisses the shared popup.
        assertFalse(Goodslistpopupwindow.downmenu.isShowing());
        // 小板车 goods by send time: 1002, 1001, 1009
        assertEquals("北京海淀区中关村大街1号", text(row(list, 0), R.id.goodsstartaddress_text));
        assertEquals("小板车", text(row(list, 2), R.id.tv_car_type));

        main.findViewById(R.id.goodsbylist_layout).performClick();
        pick("访问数");
        // most visited first: 1001 (35), 1002 (12), 1009 (9)
        waitUntil(() -> rows(list) == 3 && "北京朝阳区望京街10号".equals(text(row(list, 0), R.id.goodsstartaddress_text)));
        assertEquals("北京昌平区回龙观东大街3号", text(row(list, 2), R.id.goodsstartaddress_text));
        assertEquals("访问数", text(main, R.id.goodsbylist_text));
    }

    @Test
    public void districtPopupSetsLabelAndScreenPopupKeepsItsRules() {
        giveFix("北京", "131", 39.915, 116.404);
        MainActivity main = startMain();
        waitUntil(() -> rows((ListView) main.findViewById(R.id.goods_listview)) == 10);
        main.findViewById(R.id.goodsallcity_layout).performClick();
        ListView districts = (ListView) Goodslistpopupwindow.downmenu.getContentView().findViewById(R.id.goodslistpopulistview);
        assertEquals(11, districts.getAdapter().getCount());   // 全城 and the 10 districts
        pick("朝阳区");
        assertEquals("朝阳区", text(main, R.id.goodsallcity_text));

        main.findViewById(R.id.goodsscreen_layout).performClick();
        // The screen popup is not the shared list popup, so it is fetched as the app's latest
        // PopupWindow.
        PopupWindow screenMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View screen = screenMenu.getContentView();
        CheckBox all = (CheckBox) screen.findViewById(R.id.goodspopall_check);
        CheckBox follow = (CheckBox) screen.findViewById(R.id.goodspopgenche_check);
        CheckBox receipt = (CheckBox) screen.findViewById(R.id.goodspophuidan_check);
        CheckBox none = (CheckBox) screen.findViewById(R.id.goodspopnull_check);
        // a tap on the preset 全部 leaves it ticked
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(all.isChecked());
        follow.performClick();
        receipt.performClick();
        assertTrue(follow.isChecked() && receipt.isChecked());
        assertFalse(all.isChecked());
        none.performClick();   // 无 clears the services
        assertTrue(none.isChecked());
        assertFalse(follow.isChecked() || receipt.isChecked() || all.isChecked());
        follow.performClick();   // a service clears 无
        assertFalse(none.isChecked());
        all.performClick();   // 全部 clears the services
        assertTrue(all.isChecked());
        assertFalse(follow.isChecked() || none.isChecked());
        receipt.performClick();
        // 重置 returns the boxes to 全部 alone, clearing the ticked receipt.
        findByText(screen, "重置").performClick();
        assertTrue(all.isChecked());
        assertFalse(receipt.isChecked());
        findByText(screen, "确定").performClick();
        // 确定 closes the screen popup.
        assertFalse(screenMenu.isShowing());
    }

    @Test
    public void pickedCityIsGeocodedAndListed() {
        giveFix("北京", "131", 39.915, 116.404);
        // Registers coordinates for 上海 so that geocoding the picked city resolves.
        GeoCoder.addPlace("上海", 31.230, 121.473);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.goods_listview);
        waitUntil(() -> rows(list) == 10);
        main.findViewById(R.id.goodscity_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), request.intent.getComponent().getClassName());

        // Main is paused while CityActivity is in front, as on a device.
        controller.pause();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, request.intent).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.citylist);
        // The city adapter is set once the list has loaded, so the test waits for it before
        // counting.
        waitUntil(() -> cities.getAdapter() != null);
        // under their letters: 北京 B, 成都 C … 上海 and 深圳 share S
        assertEquals(10, cities.getAdapter().getCount());
        assertEquals("B", text(cityRow(cities, 0), R.id.catalog));
        assertEquals("上海", text(cityRow(cities, 5), R.id.phonelist_text));
        assertEquals("S", text(cityRow(cities, 5), R.id.catalog));
        // Row 6 (深圳) shares letter S with row 5, so its letter header is hidden.
        assertEquals(View.GONE, cityRow(cities, 6).findViewById(R.id.catalog).getVisibility());
        // the side bar jumps to S
        SideBar bar = (SideBar) city.findViewById(R.id.citysidrbar);
        // The y is the middle of slot 18 of 27 equal slots on the bar's height, counting from 0,
        // which the bar maps to S.
        float y = bar.getHeight() * 18.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", text(city, R.id.citytvdialog));
        // setSelection takes effect on the next layout, so the list is laid out before reading the
        // selected position.
        relayout(cities);
        assertEquals(5, cities.getSelectedItemPosition());

        cities.performItemClick(cityRow(cities, 5), 5, 0);
        assertTrue(city.isFinishing());
        // Hands the picked city's result intent to main before resuming it, as on a return from
        // the picker.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        controller.resume();
        waitUntil(() -> rows(list) == 3);
        // only 上海's goods: the resume asked nothing for the old city
        long later = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(3, rows(list));
        assertEquals("上海", text(main, R.id.tv_current_city));
        assertEquals("289", pref(NdjdriverContants.CITYCODE));
        // the districts are those of 上海
        main.findViewById(R.id.goodsallcity_layout).performClick();
        ListView districts = (ListView) Goodslistpopupwindow.downmenu.getContentView().findViewById(R.id.goodslistpopulistview);
        // Districts for the new city load on their own, so the test waits for 全城 plus 上海's 5
        // districts.
        waitUntil(() -> districts.getAdapter().getCount() == 6);
        assertNotNull(findByText(districts.getAdapter().getView(5, null, districts), "浦东新区"));
    }

    @Test
    public void sideBarBeforeTheCityListLoadsDoesNothing() {
        // Only created, so the list is still loading when a letter is touched. The test passes if
        // that touch throws nothing and the adapter still arrives.
        CityActivity city = Robolectric.buildActivity(CityActivity.class).create().get();
        city.onTouchingLetterChanged("S");
        ListView cities = (ListView) city.findViewById(R.id.citylist);
        waitUntil(() -> cities.getAdapter() != null);
    }

    @Test
    public void fixInAnotherCityAsksWhetherToSwitch() {
        saveCity("上海", "289", "31.23", "121.473");
        giveFix("北京", "131", 39.915, 116.404);
        // 取消 keeps the saved city
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears because the saved city (上海, 289) differs from the fix (北京, 131).
        switchDialog("定位到您当前在北京,是否切换？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListView list = (ListView) first.get().findViewById(R.id.goods_listview);
        waitUntil(() -> rows(list) == 3);
        assertEquals("上海", text(first.get(), R.id.tv_current_city));
        assertEquals("289", pref(NdjdriverContants.CITYCODE));
        // Destroying the first activity lets a second start run the same check against the
        // still-saved 上海.
        first.pause().stop().destroy();

        // 确定 switches to the located city
        MainActivity main = startMain();
        switchDialog("定位到您当前在北京,是否切换？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list2 = (ListView) main.findViewById(R.id.goods_listview);
        waitUntil(() -> rows(list2) == 10);
        assertEquals("北京", text(main, R.id.tv_current_city));
        assertEquals("131", pref(NdjdriverContants.CITYCODE));
    }

    @Test
    public void certificationBannerShowsStoredAuthState() {
        login(NEW_DRIVER);   // not certified
        giveFix("北京", "131", 39.915, 116.404);
        MainActivity main = startMain();
        // Checked without waiting: the banner reflects the auth state stored by the login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_renzheng).getVisibility());
        assertEquals("您还未认证，快去认证吧", text(main, R.id.tv_content_renzheng));
        main.findViewById(R.id.rl_renzheng).performClick();
        assertEquals(CarCertificationActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    // ---- helpers ----

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void login(String mobile) {
        logIn(Robolectric.setupActivity(LoginActivity.class), mobile);
    }

    /** A city saved by an earlier run. */
    private static void saveCity(String name, String code, String lat, String lng) {
        // Lat and lng are saved as strings, under the same keys the app reads at start-up.
        android.content.Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveData(app, NdjdriverContants.CITYNAME, name);
        SharedPreferencesUtil.saveData(app, NdjdriverContants.CITYCODE, code);
        SharedPreferencesUtil.saveData(app, NdjdriverContants.SITE_LAT, lat);
        SharedPreferencesUtil.saveData(app, NdjdriverContants.SITE_LNG, lng);
    }

    private static AlertDialog switchDialog(String message) {
        // Waits until the latest dialog is a showing AlertDialog, then checks that it carries the
        // expected message.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findByText(dialog.getWindow().getDecorView(), message));
        return (AlertDialog) dialog;
    }

    /** Taps the row with this name in the open list popup. */
    static void pick(String name) {
        // Each row view is built fresh from the adapter and searched for the name. The first match
        // is clicked with its index as both position and id.
        ListView popup = (ListView) Goodslistpopupwindow.downmenu.getContentView().findViewById(R.id.goodslistpopulistview);
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            View item = popup.getAdapter().getView(i, null, popup);
            if (findByText(item, name) != null) {
                popup.performItemClick(item, i, i);
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError("no " + name + " in the popup");
    }

    static void scrollToEnd(ListView list) {
        // The target is the last data row, ignoring footers. For example, 10 rows plus a load-more
        // footer give a count of 11 and selection 9.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        relayout(list);
    }

    static void relayout(View view) {
        // The view is measured and laid out at its current size, then the looper is idled. This
        // applies a pending selection and runs scroll callbacks without a real frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int index) {
        // The goods list wraps its adapter for the footer, so rows are taken from the wrapped
        // adapter by data index. Each call builds a new view.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
    }

    private static View cityRow(ListView list, int index) {
        // The city list's adapter is used directly, with no header or footer unwrapping.
        return list.getAdapter().getView(index, null, list);
    }
}
