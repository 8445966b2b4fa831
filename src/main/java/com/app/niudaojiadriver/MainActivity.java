/*
 * Runs the driver app's three-tab main screen and sends the driver's position to the server in the
 * background. On creation it starts two services if they are not already running. If the stored
 * login flag is "1", it fetches the driver profile and starts Baidu trace; otherwise it sets an
 * empty JPush alias. A Baidu LocationClient delivers a fix about once a minute to the inner
 * listener, which uploads the position on the first fix, after a long interval, or after a move of
 * over 100 meters. JPush alias results go to a Handler that retries after timeouts, and a reusable
 * dialog offers re-login.
 */
package com.app.niudaojiadriver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.application.Application;
import com.app.bean.AuthAllDataBean;
import com.app.bean.HeadBean;
import com.app.bean.LoginBean;
import com.app.bean.NowLocationBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
import com.app.custom.MyOrientationListener;
import com.app.service.ServiceOne;
import com.app.service.ServiceTwo;
import com.app.tool.HttpCilent;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.app.tool.UtilsExit;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set in onCreate and returned by getInstance, so it is null until the first onCreate and
     * afterwards holds the most recently created instance.
     */
    public static MainActivity activity;
    private FragmentManager fragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private LayoutInflater layoutInflater;
    private ImageView orderImage, goodsImage, mineImage;
    private View view;
    private View orderlayout, goodslayout, minelayout;
    private ImageView imageView;
    private TextView textView, orderText, goodsText, mineText;
    public FragmentTabHost mTabHost;
    public OrderActivity orderFragment;
    public GoodsActivity goodsFragment;
    private MineActivity mineFragment;
    public static String curFragmentTag;
    public static boolean isShowDialog = false;

    /**
     * Both arrays are indexed by tab position 0..2 in getTabItemView, so their order must match
     * the addTab order in initWidget: goods, order, mine.
     */
    private String[] mTextviewArray = {"货源", "订单", "我的"};
    private int[] mImageviewArray = {R.drawable.selector_tab_goods,
            R.drawable.selector_tab_order, R.drawable.selector_tab_mine};
    /**
     * Collects each inflated tab indicator view, in the order getTabItemView is called.
     */
    private List<View> list;
    public static MainActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Registered with the Application here and removed again in onDestroy.
        Application.getInstance().addActivity(this);
        activity = this;
        init();
        Intent service1 = new Intent(this, ServiceOne.class);
        // The check goes by the class name string, so the string must match the service's full
        // class name or the service is started on every creation.
        if (!Utils.isServiceWork(this, "com.app.service.ServiceOne")) {
            startService(service1);
        }

        Intent service2 = new Intent(this, ServiceTwo.class);
        if (!Utils.isServiceWork(this, "com.app.service.ServiceTwo")) {
            startService(service2);
        }

    }

    private void init() {
        // The login flag is stored as the string "1"; the default "0" treats a missing value as
        // logged out.
        if (SharedPreferencesUtil.getData(this, NdjdriverContants.ISLOGIN, "0").toString().equals("1")) {
            requestUserInfo();
            initBaiduTrack();
        } else {
            // In the logged-out case an empty alias is passed; the result still reaches
            // mAliasCallback, including its timeout retry.
            JPushInterface.setAliasAndTags(this, "", null, mAliasCallback);
        }
        // The listener field is assigned by its field initializer, which runs before onCreate, so
        // it is already non-null when it is registered here.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        // 60 000 ms between fixes; every fix goes through LocationListenner, which decides whether
        // to upload.
        option.setScanSpan(1000 * 60); // 1分钟
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        // Must be set before start(), because the listener ignores every fix while MainFlag is
        // false.
        MainFlag = true;
        mLocClient.start();
        initWidget();    //调用初始化控件函数

        // A caller can pass isOut "1" together with a "message" extra to open the re-login dialog
        // as soon as the screen opens.
        String isOut = getIntent().getStringExtra("isOut");
        Log.i("tag", "===============isOut ");
        if (!TextUtils.isEmpty(isOut) && isOut.equals("1")) {
            Log.i("tag", "===============isOut 2");
            showDialog(getIntent().getStringExtra("message"));
        }

    }

    /**
     * 百度轨迹初始化    开启服务
     */
    public void initBaiduTrack() {
        // 初始化轨迹服务监听器
        initOnTrackListener();
        // 初始化开启轨迹服务监听器
        initOnStartTraceListener();
        // 初始化停止轨迹服务监听器
        initOnStopTraceListener();
        // 初始化轨迹服务客户端
        client = new LBSTraceClient(this);
        // 设置定位模式
        client.setLocationMode(LocationMode.High_Accuracy);
        // The trace entity name is the stored UID. requestUserInfo saves the UID asynchronously,
        // so this reads whatever value was stored before, or "" if there is none.
        trace = new Trace(getApplicationContext(), serviceId, SharedPreferencesUtil.getData(this,
                NdjdriverContants.UID, "").toString(), traceType);
        // 设置轨迹服务监听器
        client.setOnTrackListener(trackListener);
        // 开启轨迹服务
        client.startTrace(trace, startTraceListener);

    }

    /**
     * 百度地图轨迹
     * 结束服务
     */
    public void stopTrace() {
        // If initBaiduTrack never ran, a fresh client is created, and the stop call uses the
        // static trace and stopTraceListener as they currently stand.
        if (client == null) {
            client = new LBSTraceClient(this);
        }
        client.stopTrace(trace, stopTraceListener);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        layoutInflater = LayoutInflater.from(this);
        list = new ArrayList<>();

        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // setup must run before any addTab call, and the fragments are placed into the
        // realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tab tags map to fragments as home→GoodsActivity, bell→OrderActivity, note→MineActivity;
        // each indicator comes from the matching array index.
        mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(
                getTabItemView(0)), GoodsActivity.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("bell").setIndicator(
                getTabItemView(1)), OrderActivity.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("note").setIndicator(
                getTabItemView(2)), MineActivity.class, null);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }


    public int getCurrentTab() {
        return mTabHost.getCurrentTab();
    }


    private void initOnTrackListener() {
        trackListener = new OnTrackListener() {

            @Override
            public void onRequestFailedCallback(String arg0) {
            }

            // 查询历史轨迹回调
            @Override
            public void onQueryHistoryTrackCallback(String arg0) {
                super.onQueryHistoryTrackCallback(arg0);
            }
        };

    }

    /**
     * 启动服务的回调函数
     */
    private void initOnStartTraceListener() {
        startTraceListener = new OnStartTraceListener() {

            // 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
            @Override
            public void onTraceCallback(int arg0, String arg1) {
            }

            // 轨迹服务推送接口（用于接收服务端推送消息，arg0 : 消息类型，arg1 : 消息内容）
            @Override
            public void onTracePushCallback(byte arg0, String arg1) {
            }

        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the auth info on every resume while logged in, until an auth status of "1" has
        // been stored.
        if (SharedPreferencesUtil.getData(this, NdjdriverContants.ISLOGIN, "0").toString()
                .equals("1") && !SharedPreferencesUtil.getData(this, NdjdriverContants.AUTH_STATUS,
                "0").toString().equals("1")) {
            requestAuthSerivce();
        }
    }

    /**
     * 停止服务的回调函数
     */
    private void initOnStopTraceListener() {
        // 初始化停止轨迹服务监听器
        stopTraceListener = new OnStopTraceListener() {

            // 轨迹服务停止成功
            @Override
            public void onStopTraceSuccess() {
            }

            // 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
            @Override
            public void onStopTraceFailed(int arg0, String arg1) {
            }

        };
    }

    private View getTabItemView(int i) {
        // Inflated without a parent. The shared fields view, imageView and textView are
        // overwritten on each call, so they only ever point at the last tab built.
        view = layoutInflater.inflate(R.layout.tab_item_view, null);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageviewArray[i]);

        textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[i]);
        list.add(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private class LocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // MainFlag is set in init before the client starts; fixes that arrive while it is
            // false are dropped.
            if (MainFlag) {
                if (null != location) {
                    NowLocationBean nowLocationBean = new NowLocationBean();
                    nowLocationBean.setCitycode(location.getCityCode());
                    nowLocationBean.setLng(location.getLongitude());
                    nowLocationBean.setLat(location.getLatitude());
                    nowLocationBean.setHeading(location.getDirection());
                    Log.i("tag","===================123233" + location.getDirection());
                    Log.i("tag", "================213  " + location.getLatitude() + "    123" + location.getDerect());
                    // thisLatLng is refreshed on every fix, but lastLatLng and lastTime change
                    // only when an upload is sent.
                    thisLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        // The upload is asynchronous, and lastLatLng and lastTime are reset right
                        // after the call whether or not the request later succeeds.
                        upLoadLocation(nowLocationBean);  //上传位置
                        lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                        lastTime = (int) (System.currentTimeMillis() / 1000);
                    } else {
                        // Elapsed time is counted in whole seconds. For example, lastTime 1 000
                        // and a current time of 110 001 give 109 000 > 108 000, so the fix is
                        // uploaded without a distance check.
                        if ((int) (System.currentTimeMillis() / 1000) - lastTime > 108000) {
                            upLoadLocation(nowLocationBean);
                            lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            lastTime = (int) (System.currentTimeMillis() / 1000);
                        } else {
                            // Inside the time window, a fix is uploaded only when jisuanjuli
                            // reports a move of more than 100 meters from the last uploaded point.
                            if (lastLatLng != null) {
                                if (jisuanjuli(thisLatLng, lastLatLng)) {
                                    upLoadLocation(nowLocationBean);
                                    lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                    lastTime = (int) (System.currentTimeMillis() / 1000);
                                }
                            }
                        }
                    }
                }

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }


    }

    /**
     * 判断距离是否超过100米
     *
     * @param thisLatLng   当前经纬度
     * @param lastLatLnglng 上次经纬度
     */

    private boolean jisuanjuli(LatLng thisLatLng, LatLng lastLatLnglng) {
        DistanceUtil distanceUtil = new DistanceUtil();
        double d = distanceUtil.getDistance(thisLatLng, lastLatLnglng);
        // The comparison is strict: 150 m returns true and 100 m exactly returns false, so no
        // upload is sent.
        if (d > 100) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传位置
     */
    private void upLoadLocation(NowLocationBean nowlocation) {
        // Failures are only logged. There is no retry, and the next upload waits for a later fix
        // that passes the time or distance rule.
        HttpCilent.posttoken(NdjdriverContants.NOWLOCATION, param(nowlocation), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.v("text", "error  : " + throwable.getMessage());

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.v("text", "content====================1" + s);
            }
        });

    }

    /**
     * Sends the bean as a JSON string under now_location, device info under phoneinfo, and the car
     * type that requestAuthSerivce stored, or "" if none has been stored yet.
     */
    private RequestParams param(NowLocationBean nowlocation) {
        Gson gson = new Gson();
        RequestParams params = new RequestParams();
        params.put("now_location", gson.toJson(nowlocation));
        params.put("phoneinfo",Utils.phonedata());
        params.put("cartype",SharedPreferencesUtil.getData(this,NdjdriverContants.CARTYPEID,"").toString());
        return params;
    }

    /**
     * 获取自己司机的信息
     */
    public void requestUserInfo() {
        HttpCilent.get(NdjdriverContants.PERSIONALMESS, paramsUserInfo(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.i("tag","================2"+i+"  "+s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.v("text_userinfo", "content  : " + s);
                // The status field, parsed by Utils.httpinfo, selects the branch; "1000" means the
                // profile data can be parsed.
                switch (Utils.httpinfo(s).get("status")) {
                    case "1000":
                        Gson gson = new Gson();
                        Type objectType = new TypeToken<HeadBean<LoginBean>>() {
                        }.getType();
                        HeadBean<LoginBean> beans = gson.fromJson(s, objectType);
                        // Copies the profile into SharedPreferences, which other code reads later,
                        // for example the UID for the trace entity and the JPush alias.
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.UID, beans.getData().getUid());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.USERNAME, beans.getData().getUsername());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.PETNAME, beans.getData().getPetname());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.MOBILE, beans.getData().getMobile());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.AUTH_STATUS, beans.getData().getAuth_status());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.SEX, beans.getData().getSex());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.AGE, beans.getData().getAges());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.HEADICE, beans.getData().getHeadpic());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.USER_MONEY, beans.getData().getUser_money());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.USER_POINTS, beans.getData().getUser_points());
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.ISLOGIN, "1");
                        SharedPreferencesUtil.saveData(MainActivity.this,NdjdriverContants.ORDER,beans.getData().getOrder());
                        SharedPreferencesUtil.saveData(MainActivity.this,NdjdriverContants.SCORE,beans.getData().getScore());
                        // The push alias is the stored UID, read after the profile is saved.
                        JPushInterface.setAliasAndTags(MainActivity.this, SharedPreferencesUtil.getData(MainActivity.this,
                                NdjdriverContants.UID, "").toString(), null, mAliasCallback);
                        break;
                    case "9995":
                        showDialog(Utils.httpinfo(s).get("info"));
                    default:
                        ToastUtils.showShort(Utils.httpinfo(s).get("info"));
                        break;
                }
            }
        });
    }


    /**
     * 最新的认证信息的接口
     */
    public void requestAuthSerivce() {
        HttpCilent.get(NdjdriverContants.GETAUTHINFO, paramsAuthinfo(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.v("text authinfo", "content  :  " + s);
                String status = Utils.httpinfo(s).get("status");
                // Only a SUCCESS status updates the stored values; any other status, and any
                // network failure, leaves them unchanged.
                if (status.equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<HeadBean<AuthAllDataBean>>() {
                    }.getType();
                    HeadBean<AuthAllDataBean> authinfo = gson.fromJson(s, objectType);
                    // Storing status "1" here stops the onResume refresh from running again.
                    SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.AUTH_STATUS,
                            authinfo.getData().getStatus());
                    // The car type is saved only when the auth details are present; otherwise the
                    // earlier CARTYPEID remains and is still sent by param.
                    if (authinfo.getData().getAuthDataBean() != null) {
                        SharedPreferencesUtil.saveData(MainActivity.this, NdjdriverContants.CARTYPEID,
                                authinfo.getData().getAuthDataBean().getCar_models());
                    }
                }
            }
        });
    }

    /**
     * Both builders return empty parameter sets, so these requests carry no form fields of their
     * own.
     */
    private RequestParams paramsAuthinfo() {
        RequestParams params = new RequestParams();
        return params;
    }


    private RequestParams paramsUserInfo() {
        RequestParams params = new RequestParams();
        return params;
    }

    private LocationListenner listener = new LocationListenner();

    private LocationClient mLocClient;
    /**
     * These fields make up the upload state shared by the listener callbacks: whether a fix was
     * the first, plus the point and second-based time of the last upload.
     */
    boolean isFirstLoc = true; // 是否首次定位
    LatLng lastLatLng;    //上次上传位置的经纬度
    LatLng thisLatLng;
    int lastTime;
    private boolean MainFlag = false;
    private Long backCode = 0L;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates when the activity is destroyed; the Baidu trace keeps running
        // until stopTrace is called.
        mLocClient.stop();
        Application.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so the activity,
            // its location client and the started services stay alive.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    MyDialog myDialog;

    /**
     * Trace configuration and listeners are static and so shared by every instance; initBaiduTrack
     * assigns them and stopTrace reuses them.
     */
    private int traceType = 2;
    protected static Trace trace = null;
    protected static long serviceId = 108764;
    protected static LBSTraceClient client = null;
    protected static OnEntityListener entityListener = null;
    // 轨迹服务监听器
    protected static OnTrackListener trackListener = null;
    // 开启轨迹服务监听器
    protected static OnStartTraceListener startTraceListener = null;
    // 停止轨迹服务监听器
    protected static OnStopTraceListener stopTraceListener = null;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /*
     * 显示弹窗
     */
    public void showDialog(String content) {
        // UtilsExit.exit runs on every call, with the alias callback, before the dialog is shown.
        UtilsExit.exit(this, mAliasCallback);
        MyDialog.Builder builder = new MyDialog.Builder(MainActivity.this);
        // The dialog is built only once. Both buttons reset myDialog to null so the next call
        // rebuilds it; until then, later calls show the first message again.
        if (myDialog == null) {
            myDialog = builder
                    .setTitle("温馨提示")
                    .setMessage(content)
                    .setBackButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            myDialog = null;
                        }
                    })
                    .setConfirmButton("重新登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            myDialog = null;
                        }
                    }).create();
        }
        myDialog.show();
    }


    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Receives the result of every setAliasAndTags call made by this activity, including the
     * retries made from mHandler.
     */
    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i("Jpush_jiang", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("Jpush_jiang", logs);
                    // On code 6002 the same alias is queued to mHandler and retried after 60 000
                    // ms; other non-zero codes are only logged.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("Jpush_jiang", logs);
            }
        }
    };

    /**
     * 处理推送的别名
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("Jpush_jiang", "Set alias in handler.");
                    // Calls setAliasAndTags again with the alias from the message and the same
                    // callback, so repeated timeouts keep retrying once a minute.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i("Jpush_jiang", "Unhandled msg - " + msg.what);
            }
        }
    };

    private static final String TAG = "MainActivity";

    /**
     * 方向传感器
     */

    MyOrientationListener myOrientationListener;

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(
                getApplicationContext());

        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        Log.i("tag","=============myOrientationListener"+x);
                    }
                });

    }



}
