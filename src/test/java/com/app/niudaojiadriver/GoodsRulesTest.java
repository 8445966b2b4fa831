/*
 * Tests the goods list's paging, the request params it sends, the pinyin letters and sort order of
 * cities, and the load-more trigger of CustomListView. Most tests start MainActivity with a
 * Beijing fix, drive the list by scrolling, pulling and picking popup rows, and then check the
 * rows shown. They also read back the params of each goods request from the log lines tagged
 * "text". The filters live in static fields of GoodsActivity, so each test begins and ends by
 * putting them back to their defaults.
 */
package com.app.niudaojiadriver;

import static com.app.niudaojiadriver.GoodsTest.pick;
import static com.app.niudaojiadriver.GoodsTest.relayout;
import static com.app.niudaojiadriver.GoodsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.bean.CityBean;
import com.app.custom.CustomListView;
import com.app.tool.CharacterParser;
import com.app.tool.CityComparator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules under the goods tab: paging, request params, city letters, the list's load-more. */
public class GoodsRulesTest extends AppTestBase {

    /** The filters are static: start and leave with the defaults. */
    @Before
    @After
    public void resetFilters() {
        // Runs both before and after each test, because static values would otherwise carry one
        // test's filter into the next test run in the same JVM.
        GoodsActivity.cartype = "";
        GoodsActivity.cartypename = "全部车型";
        GoodsActivity.orderby = null;
        GoodsActivity.orderbyname = "发货时间";
        GoodsActivity.istypr = false;
        GoodsActivity.locationjson = "";
    }

    @Test
    public void pagingStepsBackAtTheEndAndStartsOverOnRefreshAndFilter() {
        MainActivity main = mainInBeijing();
        ListView list = (ListView) main.findViewById(R.id.goods_listview);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 13);
        scrollToEnd(list);
        waitUntil(() -> "已加载全部数据".equals(ShadowToast.getTextOfLatestToast()));
        // the empty page 3 steps the page back, so the next load more asks page 3 again
        list.setSelection(1);
        relayout(list);
        scrollToEnd(list);
        waitUntil(() -> goodsRequests().size() == 4);
        // Pages come from the logged requests in the order they were sent: page 1 at start, 2 and
        // 3 by load more, then 3 again because the empty page did not advance the counter.
        assertEquals(Arrays.asList("1", "2", "3", "3"), pages());
        assertEquals(13, rows(list));

        // a refresh (pulled at the top) starts at page 1 and replaces the rows
        list.setSelection(1);
        relayout(list);
        pullToRefresh(main.findViewById(R.id.srl_goods));
        waitUntil(() -> goodsRequests().size() == 5 && rows(list) == 10);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 13);
        // so does a filter chosen after a load more
        main.findViewById(R.id.goodscar_layout).performClick();
        pick("小型平板车");
        waitUntil(() -> rows(list) == 3);
        // Only the first seven requests are compared: initial 1, 2, 3, 3, the refresh's 1, its
        // load more's 2, and the filter's 1.
        assertEquals(Arrays.asList("1", "2", "3", "3", "1", "2", "1"), pages().subList(0, 7));
    }

    @Test
    public void paramsLeaveOutCartypeForAllTypes() {
        MainActivity main = mainInBeijing();
        // Request 0 is the one MainActivity sends on start, with the default filters (all car
        // types, send-time order).
        Map<String, String> first = goodsRequests().get(0);
        assertEquals("1", first.get("page"));
        assertFalse(first.containsKey("cartype") || first.containsKey("orderby"));
        // selected_location carries the fix as JSON text, so it is parsed before its fields are
        // compared with the values given to giveFix.
        JsonObject location = JsonParser.parseString(first.get("selected_location")).getAsJsonObject();
        assertEquals("131", location.get("site_citycode").getAsString());
        assertEquals("39.915", location.get("site_lat").getAsString());
        assertEquals("116.404", location.get("site_lng").getAsString());

        // each pick sends its request at once
        main.findViewById(R.id.goodsbylist_layout).performClick();
        pick("距离最近");
        main.findViewById(R.id.goodscar_layout).performClick();
        pick("大型平板车");
        main.findViewById(R.id.goodscar_layout).performClick();
        pick("全部车型");
        // Requests 1 to 3 follow the three picks in order: sort, car type, then all types.
        List<Map<String, String>> sent = goodsRequests();
        assertEquals("1", sent.get(1).get("orderby"));
        assertEquals("4", sent.get(2).get("cartype"));
        // Going back to 全部车型 drops cartype from the params, while the orderby set by the earlier
        // pick is still sent.
        assertFalse(sent.get(3).containsKey("cartype"));
        assertEquals("1", sent.get(3).get("orderby"));
    }

    @Test
    public void cityLettersComeFromPinyinAndHashSortsLast() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("beijing", parser.getSelling("北京"));
        // place names whose first reading in the dictionary is wrong
        assertEquals("changsha", parser.getSelling("长沙"));
        assertEquals("chongqing", parser.getSelling("重庆"));
        assertEquals("xiamen", parser.getSelling("厦门"));
        assertEquals("3hao", parser.getSelling("3号"));

        List<CityBean> cities = new ArrayList<>();
        // Two letters appear twice. Each name is its letter plus its insertion index, giving #0,
        // S1, B2, #3, A4, S5.
        for (String letter : new String[] {"#", "S", "B", "#", "A", "S"}) {
            CityBean city = new CityBean();
            city.setLetter(letter);
            city.setRegion_name(letter + cities.size());
            cities.add(city);
        }
        Collections.sort(cities, new CityComparator());
        List<String> names = new ArrayList<>();
        for (CityBean city : cities) {
            names.add(city.getRegion_name());
        }
        // Letters sort alphabetically and "#" goes after them. Collections.sort is stable, so
        // equal letters keep insertion order: S1 before S5, #0 before #3.
        assertEquals(Arrays.asList("A4", "B2", "S1", "S5", "#0", "#3"), names);
    }

    @Test
    public void loadMoreFiresOnceUntilCompleted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomListView list = new CustomListView(activity);
        List<String> items = new ArrayList<>();
        // Thirty rows keep the last row out of view at first, so laying out the list alone does
        // not fire a load (calls stays 0).
        for (int i = 0; i < 30; i++) {
            items.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] calls = {0};
        list.setOnLoadListener(() -> calls[0]++);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls[0]);
        scrollToEnd(list);
        assertEquals(1, calls[0]);
        // scrolling away and back while it loads asks nothing more
        list.setSelection(1);
        relayout(list);
        scrollToEnd(list);
        assertEquals(1, calls[0]);
        // onLoadMoreComplete re-arms the listener, so the next arrival at the bottom fires a
        // second call.
        list.onLoadMoreComplete();
        list.setSelection(1);
        relayout(list);
        scrollToEnd(list);
        assertEquals(2, calls[0]);
    }

    // ---- helpers ----

    private static MainActivity mainInBeijing() {
        // After the fix is given, the activity is set up and the test waits for the first page of
        // 10 rows.
        giveFix("北京", "131", 39.915, 116.404);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> rows((ListView) main.findViewById(R.id.goods_listview)) == 10);
        return main;
    }

    /** The goods requests' params, as HttpCilent logs them before adding the token. */
    private static List<Map<String, String>> goodsRequests() {
        List<Map<String, String>> requests = new ArrayList<>();
        // Each matching log message has the form "params.toString()…:  a=1&b=2". Text after ":  "
        // is split on "&", and each pair is split at its first "=", so "page=1" becomes page → 1.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("text")) {
            // The selected_location check keeps only goods requests, since every goods request
            // sends that param.
            if (item.msg.startsWith("params.toString()") && item.msg.contains("selected_location=")) {
                Map<String, String> params = new HashMap<>();
                for (String pair : item.msg.substring(item.msg.indexOf(":  ") + 3).split("&")) {
                    params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                requests.add(params);
            }
        }
        return requests;
    }

    /**
     * Returns the "page" value of each goods request, in log order; a request without one adds
     * null.
     */
    private static List<String> pages() {
        List<String> pages = new ArrayList<>();
        for (Map<String, String> params : goodsRequests()) {
            pages.add(params.get("page"));
        }
        return pages;
    }
}
