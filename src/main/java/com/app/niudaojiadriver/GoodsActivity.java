/*
 * Shows drivers a paged list of goods (waybills) near their location, with filters for district,
 * car type and sort order. `init` wires the views, a geocoder and a Baidu location client, then
 * `initGPS` starts locating. A fix accepted by `MyLocationListenner`, or a city picked in
 * `CityActivity` and geocoded in `onGetGeoCodeResult`, fills `locationbean`, saves it as JSON in
 * the static `locationjson` and calls `service` for goods and `regionservice` for districts.
 * `service` sends `params()` (order, car type, location JSON, page), and `fillparam` replaces or
 * appends rows. `page`, `arraylist` and the public static filter fields are shared between the
 * refresh, load-more, resume and response paths.
 */
package com.app.niudaojiadriver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.GoodsAdapter;
import com.app.application.Application;
import com.app.base.BaseFragment;
import com.app.bean.GoodsBean;
import com.app.bean.GoodsDataBean;
import com.app.bean.GoodsLocationBean;
import com.app.bean.HeadBean;
import com.app.bean.ListHeadBean;
import com.app.bean.RegionBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.CustomListView;
import com.app.custom.GoodsScreenpopuwindow;
import com.app.custom.Goodslistpopupwindow;
import com.app.custom.MyDialog;
import com.app.tool.HttpCilent;
import com.app.tool.NetworkUtil;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 找货
 */
public class GoodsActivity extends BaseFragment implements View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * Passed to `startActivityForResult` for `CityActivity`; `onActivityResult` matches it to read
     * the picked city name and code.
     */
    private static final int REQUEST_CODE_CITY = 1;     // 城市列表请求码
    private View newsLayout;
    private LinearLayout goodscity_layout, goodscar_layout, goodsallcity_layout, goodsbylist_layout, goodsscreen_layout, ll_no_data;
    private TextView goodscar_text, goodsallcity_text, goodsbylist_text, tv_current_city, tv_describe, tv_event;
    private ImageView goodsline, im_image;
    private Goodslistpopupwindow goodslistpop;
    private LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * One listener object is shared by every `LocationClient` this class creates; each relocate
     * button registers it again on the new client.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true;
    public String city = "";
    /**
     * Holds the default city code until a location fix or a picked city overwrites it; it is
     * copied into `locationbean` before any request uses it.
     */
    private String citycod = "326";
    private String districtname = "";
    /**
     * Latitude and longitude as strings, set by the last fix or geocode result and copied into
     * `locationbean`.
     */
    private String lat = "";
    private String lng = "";
    private AnimationDrawable animationDrawable;
    /**
     * A single instance that is changed in place by each fix, dialog choice or geocode result. Its
     * JSON goes into `locationjson`, and its city code is the district request parameter.
     */
    private GoodsLocationBean locationbean = new GoodsLocationBean();
    /**
     * Sent as `selected_location` with every goods request; it stays empty until the first fix or
     * geocode result serialises `locationbean`.
     */
    public static String locationjson = "";
    /**
     * Rows behind the list view. Item clicks index into it, refresh replaces it with an empty
     * list, and `fillparam` appends to it.
     */
    public ArrayList<GoodsBean> arraylist = new ArrayList();
    private GoodsAdapter adapter;
    private ArrayList<RegionBean> arraylistregion = new ArrayList();
    private ArrayList<RegionBean> arraylistcar = new ArrayList();
    private ArrayList<RegionBean> arraylistby = new ArrayList();
    /**
     * `carname` and `carid` are parallel arrays: entry i of one pairs with entry i of the other in
     * `arraylistcar`. The first id is empty, so "全部车型" leaves `cartype` out of the request.
     */
    private String[] carname = {"全部车型", "小型面包车", "中型面包车", "小型平板车", "大型平板车", "厢式货车"};
    private String[] carid = {"", "1", "2", "3", "4", "5"};
    /**
     * `orderbynames` and `orderbyid` pair by index in the same way, in that order, to build
     * `arraylistby`.
     */
    private String[] orderbynames = {"发货时间", "访问数", "距离最近"};
    private String[] orderbyid = {"3", "2", "1"};
    /**
     * When empty, `params()` leaves out the cartype parameter entirely.
     */
    public static String cartype = "";    // 车型ID
    public static String orderby;    // 排序方式
    public static String orderbyname = "发货时间";    // 排序名称
    private GoodsScreenpopuwindow goodsscreenpop;
    public static String cartypename = "全部车型";
    public static String cityname = "全城";
    public static String cityid;
    /**
     * One-based page number sent to the server. Load-more raises it, refresh and retry set it to
     * 1, and `fillparam` steps it back when a later page comes back empty.
     */
    private int page = 1;
    GeoCoder mSearch = null;    // 搜索模块
    // 跳转详情Code
    private static final int INTENT_GOOD_BILL_DETAIL = 0;
    private String lastCityCode;
    private String lastCityName;
    private String lastLat;
    private String lastLng;
    /**
     * Gate for the location listener: a fix is handled only while this is true, and the listener
     * clears it first. Each start therefore triggers at most one reload, even if the client keeps
     * reporting.
     */
    private boolean GoodFlag = false;
    private RelativeLayout rl_renzheng;
    private TextView tv_content_renzheng;
    /**
     * Read by `params()`; the two `service` callbacks in this file only ever set it back to false.
     */
    public static boolean istypr = false;
    private CustomListView goods_listview;
    /**
     * `srl_goods` wraps the list and `srl_goods_no_data` wraps the empty or error view. The code
     * toggles their visibility so that one of them shows at a time, and both trigger the same
     * page-1 reload.
     */
    private SwipeRefreshLayout srl_goods, srl_goods_no_data;    // 下拉刷新控件

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so `init` runs once per fragment instance while the view
        // survives; `onDestroy` drops the cache.
        if (newsLayout == null) {
            newsLayout = inflater.inflate(R.layout.activity_goods, container, false);
            init();
        }
        return newsLayout;
    }

    /**
     * 初始化
     */
    private void init() {
        // Fresh lists are assigned here, so the car and sort lists below start empty and are built
        // once per `init`.
        arraylist = new ArrayList();
        arraylistregion = new ArrayList();
        arraylistcar = new ArrayList();
        arraylistby = new ArrayList();
        rl_renzheng = (RelativeLayout) newsLayout.findViewById(R.id.rl_renzheng);
        rl_renzheng.setOnClickListener(this);
        tv_content_renzheng = (TextView) newsLayout.findViewById(R.id.tv_content_renzheng);
        goodsline = (ImageView) newsLayout.findViewById(R.id.goodsline);
        goodscity_layout = (LinearLayout) newsLayout.findViewById(R.id.goodscity_layout);
        goodscar_layout = (LinearLayout) newsLayout.findViewById(R.id.goodscar_layout);
        goodsallcity_layout = (LinearLayout) newsLayout.findViewById(R.id.goodsallcity_layout);
        goodsbylist_layout = (LinearLayout) newsLayout.findViewById(R.id.goodsbylist_layout);
        goodsscreen_layout = (LinearLayout) newsLayout.findViewById(R.id.goodsscreen_layout);
        goodscar_text = (TextView) newsLayout.findViewById(R.id.goodscar_text);
        goodsallcity_text = (TextView) newsLayout.findViewById(R.id.goodsallcity_text);
        goodsbylist_text = (TextView) newsLayout.findViewById(R.id.goodsbylist_text);
        goods_listview = (CustomListView) newsLayout.findViewById(R.id.goods_listview);
        srl_goods = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods);
        srl_goods_no_data = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods_no_data);
        ll_no_data = (LinearLayout) newsLayout.findViewById(R.id.ll_no_data);
        im_image = (ImageView) newsLayout.findViewById(R.id.im_image);
        tv_describe = (TextView) newsLayout.findViewById(R.id.tv_describe);
        tv_event = (TextView) newsLayout.findViewById(R.id.tv_event);
        goodsallcity_layout.setOnClickListener(this);
        goodscity_layout.setOnClickListener(this);
        goodscar_layout.setOnClickListener(this);
        goodsbylist_layout.setOnClickListener(this);
        goodsscreen_layout.setOnClickListener(this);
        tv_current_city = (TextView) newsLayout.findViewById(R.id.tv_current_city);
        // Used only when a city is picked; its forward geocode result arrives in
        // `onGetGeoCodeResult`.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        //定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        // The same options are rebuilt by every relocate button. bd09ll coordinates go to the
        // server, and the address is needed for the city code, city and district the listener
        // reads.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        // Shows the last saved city name right away, before any fix arrives.
        lastCityName = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.CITYNAME, "").toString();
        if (!TextUtils.isEmpty(lastCityName)) {
            tv_current_city.setText(lastCityName);
        }
        // Starts locating, possibly only after the GPS dialog; the first goods request waits for
        // the resulting fix.
        initGPS();
        goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WaybillDetailsActivity.class);   //运单详情页面
                // List positions are offset by one from `arraylist`: tapping position 3 opens the
                // goods at index 2.
                intent.putExtra("gid", arraylist.get(position - 1).getGood_id());
                /*********有关于定位服务的参数******/
                intent.putExtra("start_lat", arraylist.get(position - 1).getFrom_lat());
                intent.putExtra("start_lng", arraylist.get(position - 1).getFrom_lng());
                intent.putExtra("end_lat", arraylist.get(position - 1).getTo_lat());
                intent.putExtra("end_lng", arraylist.get(position - 1).getTo_lng());
                /*****************************/
                intent.putExtra(WaybillDetailsActivity.FROM,1);
                startActivity(intent);
            }
        });
        // Always true here, because `init` has just replaced the list. It builds one `RegionBean`
        // per car type, for example "小型面包车" with id "1".
        if (arraylistcar.size() <= 0) {                        // 固定数据
            Log.i("text", "carname.length   : " + carname.length);
            for (int i = 0; i < carname.length; i++) {
                RegionBean bean = new RegionBean();
                bean.setRegion_name(carname[i]);
                bean.setRegion_id(carid[i]);
                arraylistcar.add(bean);
            }
        }
        if (arraylistby.size() <= 0) {                        // 固定数据
            for (int i = 0; i < orderbynames.length; i++) {
                RegionBean bean = new RegionBean();
                bean.setRegion_name(orderbynames[i]);
                bean.setRegion_id(orderbyid[i]);
                arraylistby.add(bean);
            }
        }
        // Replacing `arraylist` before the request matters: `fillparam` appends the new rows to
        // this empty list, so the refreshed result replaces the old rows instead of adding to
        // them.
        srl_goods.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arraylist = new ArrayList();
                page = 1;
                service();
            }
        });
        srl_goods_no_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arraylist = new ArrayList();
                page = 1;
                service();
            }
        });
        // Asks for the next page. `fillparam` appends its rows, or steps `page` back if none come
        // back.
        goods_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                service();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent is only used by the city and certification cases; the popup cases ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.goodscity_layout:                             // 点击城市，进入城市列表界面，回传参数到tv_current_city上
                intent.setClass(getActivity(), CityActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.goodsallcity_layout:                          // 全城  -- 当前城池
                // `regionservice` is asynchronous, so the popup opens on the still-empty
                // `arraylistregion`. The response later fills that same list object in place.
                if (arraylistregion.size() == 0) {                  // 判断地址是否存在
                    regionservice();
                    goodslistpop = new Goodslistpopupwindow(getActivity(), goodsline, arraylistregion, goodsallcity_text);
                    goodslistpop.initMenu(1, this, cityname);
                    listshow();
                } else {
                    goodslistpop = new Goodslistpopupwindow(getActivity(), goodsline, arraylistregion, goodsallcity_text);
                    goodslistpop.initMenu(1, this, cityname);
                    listshow();
                }
                break;
            case R.id.goodscar_layout:                              // 全部车型 -- 车型界面

                goodslistpop = new Goodslistpopupwindow(getActivity(), goodsline, arraylistcar, goodscar_text);
                goodslistpop.initMenu(2, this, cartypename);
                listshow();
                break;
            case R.id.goodsbylist_layout:                           // 发货时间排序  及其 属性
                goodslistpop = new Goodslistpopupwindow(getActivity(), goodsline, arraylistby, goodsbylist_text);
                goodslistpop.initMenu(3, this, orderbyname);
                listshow();
                break;
            case R.id.goodsscreen_layout:                           // 筛选列表
                goodsscreenpop = new GoodsScreenpopuwindow(getActivity(), goodsline);
                goodsscreenpop.initMenu(this);
                screenshow();
                break;
            case R.id.rl_renzheng:                              // 认证
                intent.setClass(getActivity(), CarCertificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads one page of goods from `NdjdriverContants.GOODS`. Both callbacks stop the refresh
     * spinners and load-more footer and clear `istypr`; only the success path shows the list
     * again.
     */
    public void service() {                 // 获取任务 运单 列表
        HttpCilent.get(NdjdriverContants.GOODS, params(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.v("text", "error  statusCode: " + statusCode);
                tv_event.setVisibility(View.VISIBLE);
                srl_goods.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                goods_listview.onLoadMoreComplete();
                istypr = false;
                // Only the no-network code shows the error view. Other failure codes just stop the
                // spinners and leave the current view as it is.
                if (statusCode == NdjdriverCode.NO_NETWORK) {
                    Log.v("text", "statusCode   没有网络");
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText("网络连接超时，请查看网络……");
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("重试");
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry asks for page 1 again.
                            page = 1;
                            service();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text", "content  : " + responseString);
                tv_event.setVisibility(View.VISIBLE);
                istypr = false;
                srl_goods_no_data.setVisibility(View.GONE);
                srl_goods.setVisibility(View.VISIBLE);
                srl_goods.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                goods_listview.onLoadMoreComplete();
                // The status field picks the case. Success parses the `HeadBean<GoodsDataBean>`
                // envelope and passes the rows and the server's current page to `fillparam`.
                // "1001" shows the relocate view. Any other status shows the server's info text
                // and a retry button.
                if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<HeadBean<GoodsDataBean>>() {
                    }.getType();
                    HeadBean<GoodsDataBean> beans = gson.fromJson(responseString, objectType);
                    fillparam(beans.getData().getData(), beans.getData().getNowpage());
                } else if (Utils.httpinfo(responseString).get("status").equals("1001")) {
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    tv_describe.setText("亲，定位失败，请重新定位");
                    tv_event.setText("重新定位");
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting `GoodFlag` first makes the new client's first fix trigger a
                            // reload. The old client is stopped and replaced, and the shared
                            // listener is registered again before start.
                            GoodFlag = true;
                            mLocClient.stop();    // 先停掉旧的定位客户端
                            mLocClient = new LocationClient(getActivity());
                            mLocClient.registerLocationListener(myListener);
                            LocationClientOption option = new LocationClientOption();
                            option.setOpenGps(true);// 打开gps
                            option.setCoorType("bd09ll"); // 设置坐标类型
                            option.setIsNeedAddress(true);
                            option.setIsNeedLocationPoiList(true);
                            mLocClient.setLocOption(option);
                            mLocClient.start();
                        }
                    });
                } else {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    tv_event.setText("重试");
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page = 1;
                            service();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求参数
     */
    private RequestParams params() {
        // istypr is public and static and is cleared in both response callbacks. While it is set,
        // each request first drops the loaded rows and asks page 1, so the next result replaces
        // the list.
        if (istypr) {
            arraylist = new ArrayList();
            page = 1;
        }
        Gson gson = new Gson();
        RequestParams params = new RequestParams();
        params.put("orderby", orderby);
        // An empty `cartype` ("全部车型") sends no cartype parameter at all.
        if (!cartype.equals("")) {
            params.put("cartype", cartype);
        }
        // Empty until the first fix or geocode result has serialised `locationbean`.
        params.put("selected_location", locationjson);
        params.put("page", page);
        return params;
    }

    /**
     * Merges one server page into the list. The first non-empty page creates the adapter around
     * that page's own list. Later pages are appended: page 1 with 10 rows and page 2 with 10 rows
     * shows 20. An empty page 1 shows the no-data view, while an empty later page shows a toast
     * and sets `page` to `nowpage` − 1.
     */
    private void fillparam(ArrayList<GoodsBean> goodarraylist, int nowpage) {  // 完成 列表信息设置
        if (goodarraylist.size() > 0) {
            srl_goods.setVisibility(View.VISIBLE);
            srl_goods_no_data.setVisibility(View.GONE);
            if (adapter == null) {
                // From here on `arraylist` is the very list the adapter was built with. Refresh
                // paths replace it, which is why `updateListView` receives it again after each
                // append.
                arraylist = goodarraylist;
                Log.v("text", "adapter==null  " + arraylist.size());
                adapter = new GoodsAdapter(getActivity(), arraylist);
                goods_listview.setAdapter(adapter);
            } else {
                Log.v("text", "adapter != null  :  " + goodarraylist.size());
                arraylist.addAll(goodarraylist);
                adapter.updateListView(arraylist);
            }
        } else {
            if (page == 1) {
                srl_goods.setVisibility(View.GONE);
                srl_goods_no_data.setVisibility(View.VISIBLE);
                im_image.setImageResource(R.mipmap.nodata);
                tv_describe.setText("暂时没有新的运单=_=");
                tv_describe.setTextColor(getResources().getColor(R.color.text_hint));
                tv_event.setVisibility(View.GONE);
            } else {
                ToastUtils.showShort("已加载全部数据");
                // If page 3 comes back empty with `nowpage` 3, `page` becomes 2, so the next
                // load-more asks for page 3 again.
                page = nowpage - 1;
            }
        }
    }

    @Override
    public void onStop() {
        // Stopping the client in onStop means a fix is not received while the screen is hidden.
        // Locating starts again only through initGPS, a relocate button or the return from the
        // GPS settings.
        mLocClient.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the geocoder. Clearing the cached view makes a later `onCreateView` inflate it
        // again and rerun `init`.
        mSearch.destroy();
        if (newsLayout != null) {
            newsLayout = null;
        }
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {

        /**
         * Handles a fix only while `GoodFlag` is set. Failure shows a relocate button. Success
         * with a network compares the fixed city code to the saved one: if they differ, the driver
         * is asked whether to switch; otherwise the fix is used directly. Each accepted path fills
         * `locationbean`, serialises it to `locationjson` and reloads goods and districts.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (GoodFlag) {
                GoodFlag = false;
                if (location == null) {
                    return;
                }
                // The coordinates are stored before the failure check, so a failed fix leaves the
                // failure value in `lat` and `lng` until the next success.
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                if (location.getLatitude() == Double.MIN_VALUE) {
                    // 定位失败: the SDK reports 4.9E-324 (Double.MIN_VALUE) when it has no fix
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_event.setVisibility(View.VISIBLE);
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    tv_describe.setText("亲，定位失败，请重新定位");
                    tv_event.setText("重新定位");
                    // Same restart sequence as the "1001" case in `service`. `GoodFlag` must be
                    // set before `start` so the new fix is not ignored.
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isFirstLoc = true;
                            GoodFlag = true;
                            mLocClient.stop();    // 先停掉旧的定位客户端
                            mLocClient = new LocationClient(getActivity());
                            mLocClient.registerLocationListener(myListener);
                            LocationClientOption option = new LocationClientOption();
                            option.setOpenGps(true);// 打开gps
                            option.setCoorType("bd09ll"); // 设置坐标类型
                            option.setIsNeedAddress(true);
                            option.setIsNeedLocationPoiList(true);
                            mLocClient.setLocOption(option);
                            mLocClient.start();
                        }
                    });
                } else {
                    // 定位成功
                    if (NetworkUtil.isNetworkConnected(Application.getContext())) { // 判断网络
                        // The city code, city and district come from the fix, since the client was
                        // asked for address data. The saved values are read for the comparison and
                        // for the "keep" choice.
                        citycod = location.getCityCode();
                        city = location.getCity();
                        districtname = location.getDistrict();
                        lastCityCode = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.CITYCODE, "").toString();
                        lastCityName = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.CITYNAME, "").toString();
                        lastLat = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.SITE_LAT, "").toString();
                        lastLng = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.SITE_LNG, "").toString();
                        // With no saved code, or one equal to the fix, the dialog is skipped and
                        // the else branch adopts the fix at once.
                        if (!TextUtils.isEmpty(lastCityCode) && !lastCityCode.equals(citycod)) { // 之前有了定位城池并且定位城池与现在城池不同
                            new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                                    .setMessage("定位到您当前在" + city + ",是否切换？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Keeping the old city sends the saved code and
                                            // coordinates with a blank district. Preferences and
                                            // the city label stay unchanged.
                                            dialog.dismiss();
                                            // 点击不切换时，使用上次定位城市数据
                                            districtname = "";
                                            locationbean.setSite_citycode(lastCityCode);
                                            locationbean.setSite_districtname(districtname);
                                            locationbean.setSite_lat(lastLat);
                                            locationbean.setSite_lng(lastLng);
                                            Gson gson = new Gson();
                                            locationjson = gson.toJson(locationbean);
                                            service();
                                            regionservice();
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // 点击切换
                                            locationbean.setSite_citycode(citycod);
                                            locationbean.setSite_districtname(districtname);
                                            locationbean.setSite_lat(lat);
                                            locationbean.setSite_lng(lng);
                                            // 更变当前城池名称
                                            tv_current_city.setText(city);
                                            // 保存数据到本地
                                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.CITYCODE, citycod);
                                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.CITYNAME, city);
                                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.SITE_LAT, lat);
                                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.SITE_LNG, lng);
                                            Gson gson = new Gson();
                                            locationjson = gson.toJson(locationbean);
                                            service();
                                            regionservice();
                                        }
                                    }).create().show();
                        } else {
                            // 本地没有定位信息或者本地与当前定位城市一致
                            locationbean.setSite_citycode(citycod);
                            locationbean.setSite_districtname(districtname);
                            locationbean.setSite_lat(lat);
                            locationbean.setSite_lng(lng);
                            // 更变当前城池名称
                            tv_current_city.setText(city);
                            // 保存数据到本地
                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.CITYCODE, citycod);
                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.CITYNAME, city);
                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.SITE_LAT, lat);
                            SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.SITE_LNG, lng);
                            Gson gson = new Gson();
                            locationjson = gson.toJson(locationbean);
                            service();
                            regionservice();
                        }
                    } else {
                        // 无网络
                        im_image.setImageResource(R.mipmap.loaddown);
                        tv_event.setVisibility(View.VISIBLE);
                        srl_goods.setVisibility(View.GONE);
                        srl_goods_no_data.setVisibility(View.VISIBLE);
                        tv_describe.setText("亲，请检查网络并重新定位");
                        tv_event.setText("重新定位");
                        // Another restart; the fix is handled only if the network is connected by
                        // the time it arrives.
                        tv_event.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isFirstLoc = true;
                                GoodFlag = true;
                                mLocClient.stop();    // 先停掉旧的定位客户端
                                mLocClient = new LocationClient(getActivity());
                                mLocClient.registerLocationListener(myListener);
                                LocationClientOption option = new LocationClientOption();
                                option.setOpenGps(true);// 打开gps
                                option.setCoorType("bd09ll"); // 设置坐标类型
                                option.setIsNeedAddress(true);
                                option.setIsNeedLocationPoiList(true);
                                mLocClient.setLocOption(option);
                                mLocClient.start();
                            }
                        });
                    }
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A missing or failed result only shows a toast. The label set in `onActivityResult`
        // stays, while `locationbean` and the lists are unchanged.
        if (geoCodeResult == null
                || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showShort("重新选择城市");
            return;
        }
        // The geocoded coordinates of the picked city stand in for a fix. The district is cleared
        // because only a city was chosen, and `citycod` and `city` come from the `CityActivity`
        // result.
        lat = String.valueOf(geoCodeResult.getLocation().latitude);
        lng = String.valueOf(geoCodeResult.getLocation().longitude);
        districtname = "";
        locationbean.setSite_citycode(citycod);
        locationbean.setSite_districtname(districtname);
        locationbean.setSite_lat(lat);
        locationbean.setSite_lng(lng);
        SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.CITYCODE, citycod);
        SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.CITYNAME, city);
        SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.SITE_LAT, lat);
        SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.SITE_LNG, lng);
        Gson gson = new Gson();
        locationjson = gson.toJson(locationbean);
        // Resets paging so the new city's goods replace the old rows instead of being appended.
        arraylist = new ArrayList();
        page = 1;
        service();
        regionservice();
    }

    /**
     * Only forward geocoding is requested in this class, so this callback does nothing.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * False until the first resume completes. `onActivityResult` sets it back to false so the
     * resume that follows skips its reload.
     */
    private boolean isFirstInMain = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(districtname)) {

        }
        // The first resume is skipped because init() has already started locating, and the list
        // loads after the fix; so is the resume after a picked city, whose list loads from
        // onGetGeoCodeResult, or after the GPS settings, whose list loads from the fix. Later
        // resumes reload from page 1 to pick up changed filters.
        if (isFirstInMain) {
            arraylist = new ArrayList();
            page = 1;
            service();
        }
        isFirstInMain = true;
        // The filter labels are refreshed from the public static fields on each resume.
        goodscar_text.setText(cartypename);
        goodsallcity_text.setText(cityname);
        goodsbylist_text.setText(orderbyname);

        // The login flag defaults to "0". Any value other than "1" hides the certification bar.
        String isLogin = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.ISLOGIN, "0").toString();
        switch (isLogin) {
            default:
                // 未登录
                rl_renzheng.setVisibility(View.GONE);
                break;
            case "1":
                // 已登录、查看认证状态
                String auth_status = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.AUTH_STATUS, "-1").toString();
                switch (auth_status) {
                    case "-1":
                        // 未认证  显示认证条
                        rl_renzheng.setVisibility(View.VISIBLE);
                        tv_content_renzheng.setText("您还未认证，快去认证吧");
                        break;
                    case "0":
                        // 审核中  显示认证条
                        rl_renzheng.setVisibility(View.VISIBLE);
                        tv_content_renzheng.setText("您的认证在审核中");
                        break;
                    case "1":
                        // 认证通过  隐藏认证条
                        rl_renzheng.setVisibility(View.GONE);
                        break;
                    case "2":
                        // 认证失败  显示认证条
                        rl_renzheng.setVisibility(View.VISIBLE);
                        tv_content_renzheng.setText("亲，认证失败啦");
                        break;
                }
                break;
        }
    }


    /**
     * Loads districts for `locationbean`'s city code. On success `arraylistregion` is rebuilt in
     * place, with a "全城" entry (empty id) first and then the server's districts, so any popup
     * already holding that list object sees the new contents.
     */
    private void regionservice() {                 // 获取当前城市区县列表
        HttpCilent.get(NdjdriverContants.DISTRICT, paramsregion(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // As in `service`, only the no-network code shows the error view; its retry
                // reloads only the goods list.
                if (statusCode == NdjdriverCode.NO_NETWORK) {
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText("网络连接超时，请查看网络……");
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("重试");
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page = 1;
                            service();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text", "content  : " + responseString);
                if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<ListHeadBean<RegionBean>>() {
                    }.getType();
                    ListHeadBean<RegionBean> beans = gson.fromJson(responseString, objectType);
                    RegionBean regiobean = new RegionBean();
                    regiobean.setRegion_name("全城");
                    regiobean.setRegion_id("");
                    if (arraylistregion.size() > 0) {
                        // Removing the list from itself empties it, so the list object stays the
                        // same one.
                        arraylistregion.removeAll(arraylistregion);
                    }
                    arraylistregion.add(regiobean);
                    arraylistregion.addAll(beans.getData());
                } else {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                }
            }
        });
    }

    /**
     * 请求参数
     */
    private RequestParams paramsregion() {
        RequestParams params = new RequestParams();
        // Uses the city code of the latest fix, kept choice or picked city stored in
        // `locationbean`.
        params.put("citycode", locationbean.getSite_citycode());
        return params;
    }

    /**
     * Shows the list popup's menu as a dropdown below the activity's `goodsline` view.
     */
    private void listshow() {     // 列表弹窗
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        goodslistpop.downmenu.showAsDropDown(getActivity().findViewById(
                R.id.goodsline));
    }

    /**
     * Shows the filter popup the same way, anchored below `goodsline`.
     */
    private void screenshow() {         // 筛选弹窗
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        goodsscreenpop.downmenu.showAsDropDown(getActivity().findViewById(
                R.id.goodsline));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Back from the GPS settings (request code 0, which gives no result): locate now; the list
        // loads from the fix, not from the resume.
        if (requestCode == 0) {
            GoodFlag = true;
            mLocClient.start();
            isFirstInMain = false;
        }
        // Only results with `RESULT_OK` are read. A cancelled city pick leaves the city, the list
        // and `isFirstInMain` unchanged, so the next resume reloads as usual.
        if (activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_CITY:                 //城市 列表  回传
                    // Without data, the previous `city` and `citycod` are kept, but the geocode
                    // below still runs with the previous city.
                    if (data != null) {
                        city = data.getStringExtra("cityname");
                        citycod = data.getStringExtra("citycode");
                        tv_current_city.setText(city);
                    }
                    // The city name is passed as both city and address to get coordinates for the
                    // chosen city. The reply arrives in onGetGeoCodeResult, which saves it and
                    // reloads the goods and district lists.
                    mSearch.geocode(new GeoCodeOption().city(city).address(city));
                    // Skips the next resume's reload, because `onGetGeoCodeResult` reloads the
                    // list for the new city.
                    isFirstInMain = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检测GPS是否开启，未开启时提示用户去设置，否则直接开始定位
     */
    private void initGPS() {
        // 首先检测GPS模块是否开启
        LocationManager alm = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // Declining to enable GPS still starts locating with other providers. The settings button
        // opens system settings with request code 0, and onActivityResult starts locating on return.
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new MyDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("打开GPS提升定位准确度，方便给你推送订单")
                    .setBackButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            GoodFlag = true;
                            mLocClient.start();
                        }
                    }).setConfirmButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            }).create().show();
        } else {
            // GPS is already on, so locating starts at once; setting `GoodFlag` lets the first fix
            // trigger the first goods request.
            GoodFlag = true;
            mLocClient.start();
        }
    }
}
