/*
 * Shows one waybill's details to a driver, fetched from the server by good id, and offers the
 * actions that fit the order's current state. onCreate reads the id and, when the caller's "from"
 * value is 1, the route coordinates. It then binds the views and sends the request; a successful
 * reply replaces bean, and settext fills the screen and picks the button labels from order_status,
 * selected_status and order_delete. onClick maps the same three strings to actions: quote, cancel
 * the offer, call the shipper, enter a delivery code, delete the order, or open Baidu navigation.
 * The server calls for delete, cancel and delivery close the page when they succeed.
 */
package com.app.niudaojiadriver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.WabillDetailsAdapter;
import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.WaybillDetailsBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
import com.app.custom.MyGridView;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jungly.gridpasswordview.GridPasswordView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 运单详情
 */
public class WaybillDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the caller's mode. A value of 1, which is also the default when the
     * extra is absent, makes onCreate read route coordinates and makes a RESULT_OK from the quote
     * screen reload the details.
     */
    public static String FROM = "from";
    /**
     * Holds the value read under FROM. It is compared with 1 both in onCreate and in
     * onActivityResult.
     */
    private int from;
    /**
     * Good id from the launching intent. params() sends it as the good_id query parameter of the
     * details request.
     */
    private String gid;
    private TextView detailsred_text, waybillfromdistance_text, goodsdetail_text, waybillfromname_text,
            waybillfromphone_text, waybilltophone_text, waybilltoname_text, waybillfromaddress_text,
            waybilltoaddress_text, waybillsendtime_text, waybillcreattime_text, waybillgid_text, waybillremark_text;
    private RelativeLayout titlebacklayout, waybilldetacomplain_layout;
    private MyGridView details_gradview;
    private LinearLayout detailsremark_layout, detailsgridview_layout, quotedetailbottom_layout, goodsdetailstimebottom_layout;
    /**
     * Starts as an empty instance and is replaced as a whole by each successful details response.
     * settext, the click handlers and the navigation code all read from whichever instance is
     * current.
     */
    private WaybillDetailsBean bean = new WaybillDetailsBean();
    private TextView tv_detailsred_text_2, tv_remark, tv_road;
    /**
     * Copied from the bean's order info by settext and left untouched while that info is null.
     * onClick switches on these strings, so their values decide both the button labels and what a
     * tap does.
     */
    private String order_status, selected_status, order_delete;
    private WabillDetailsAdapter adapter;
    private LinearLayout ll_detailsred_text_2, ll_detailsred_text, ll_fromname_toname, ll_offer_price;
    /**
     * Filled by settext from the bean and forwarded unchanged to QuoteActivity by Qoute.
     */
    private String start_city, start_place, end_city, end_place, good_id;
    /**
     * Set only in onCreate when from is 1. Otherwise they stay null and are passed to the quote
     * screen as null extras.
     */
    private String start_lat, start_lng, end_lat, end_lng;
    private TextView tv_offer_price;
    private String offer_price;

    /**
     * Folder name created under external storage by initDirs and handed to the navigation engine's
     * init together with mSDCardPath.
     */
    private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    /**
     * Set by initDirs to the external storage root, or to null when storage is not mounted.
     */
    private String mSDCardPath = null;

    /**
     * Replaced with a new client on each tap that navigates from the current position. onDestroy
     * and the location listener both stop it.
     */
    private LocationClient mLocClient;
    private LocationListenner listener = new LocationListenner();
    /**
     * One-shot flag shared with the location listener. A tap sets it just before starting the
     * client, and the first callback clears it, so each tap leads to at most one navigation
     * launch.
     */
    private boolean WayFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_details);
        Intent intent = getIntent();
        gid = intent.getStringExtra("gid");
        // With no FROM extra, from is 1, so the coordinate extras below are read and may be null.
        from = intent.getIntExtra(FROM, 1);

        if (from == 1){
            start_lat=intent.getStringExtra("start_lat");
            start_lng=intent.getStringExtra("start_lng");
            end_lat=intent.getStringExtra("end_lat");
            end_lng=intent.getStringExtra("end_lng");
        }
        // Views must be bound before the request goes out, because settext writes into them when
        // the response arrives.
        init();//控件初始化
        requestSerivce();
    }

    @Override
    public void init() {
        ll_fromname_toname = (LinearLayout) findViewById(R.id.ll_fromname_toname);
        ll_detailsred_text_2 = (LinearLayout) findViewById(R.id.ll_detailsred_text_2);
        ll_detailsred_text_2.setOnClickListener(this);
        titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
        detailsremark_layout = (LinearLayout) findViewById(R.id.detailsremark_layout);
        detailsgridview_layout = (LinearLayout) findViewById(R.id.detailsgridview_layout);
        waybilldetacomplain_layout = (RelativeLayout) findViewById(R.id.waybilldetacomplain_layout);
        quotedetailbottom_layout = (LinearLayout) findViewById(R.id.quotedetailbottom_layout);
        goodsdetailstimebottom_layout = (LinearLayout) findViewById(R.id.goodsdetailstimebottom_layout);
        detailsred_text = (TextView) findViewById(R.id.detailsred_text);
        waybillfromdistance_text = (TextView) findViewById(R.id.waybillfromdistance_text);
        goodsdetail_text = (TextView) findViewById(R.id.goodsdetail_text);
        waybillfromname_text = (TextView) findViewById(R.id.waybillfromname_text);
        waybillfromphone_text = (TextView) findViewById(R.id.waybillfromphone_text);
        waybilltophone_text = (TextView) findViewById(R.id.waybilltophone_text);
        waybilltoname_text = (TextView) findViewById(R.id.waybilltoname_text);
        waybillfromaddress_text = (TextView) findViewById(R.id.waybillfromaddress_text);
        waybilltoaddress_text = (TextView) findViewById(R.id.waybilltoaddress_text);
        waybillsendtime_text = (TextView) findViewById(R.id.waybillsendtime_text);
        waybillcreattime_text = (TextView) findViewById(R.id.waybillcreattime_text);
        waybillgid_text = (TextView) findViewById(R.id.waybillgid_text);
        waybillremark_text = (TextView) findViewById(R.id.waybillremark_text);
        details_gradview = (MyGridView) findViewById(R.id.details_gradview);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_road = (TextView) findViewById(R.id.tv_road);
        tv_detailsred_text_2 = (TextView) findViewById(R.id.tv_detailsred_text_2);
        ll_detailsred_text = (LinearLayout) findViewById(R.id.ll_detailsred_text);
        ll_offer_price = (LinearLayout) findViewById(R.id.ll_offer_price);
        tv_offer_price = (TextView) findViewById(R.id.tv_offer_price);

        titlebacklayout.setOnClickListener(this);
        detailsred_text.setOnClickListener(this);
        waybilldetacomplain_layout.setOnClickListener(this);

        // The delivery-code popup is inflated once here and reused on each showing. initPopupImage
        // clears the entered code before each show.
        imgEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_sms_confirm, null);
        im_delete_sms = (ImageView) imgEntryView.findViewById(R.id.im_delete_sms);
        im_delete_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupImageDis();
            }
        });
        // The code is shown in plain digits rather than masked.
        gridPasswordView = (GridPasswordView) imgEntryView.findViewById(R.id.passwordedit);
        gridPasswordView.setPasswordVisibility(true);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // 输入发生变化的时候
            }

            @Override
            public void onInputFinish(String psw) { // 输入完毕的时候，提交验证码确认送达
                // The popup closes first, then the typed code, trimmed, is submitted with the
                // order id of the current bean. This path needs the order info to be present,
                // which holds because the popup opens only for order_status "2".
                popupImageDis();
                comfirmDelivery(psw.trim(), bean.getOrderinfo().getOrder_id());
            }
        });

        // The final true makes the window focusable, so the grid can take keyboard input. It fills
        // the whole screen.
        popupImage = new PopupWindow(imgEntryView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Anchor view whose window hosts the popup in initPopupImage.
        menu = (LinearLayout) findViewById(R.id.menu);
    }

    @Override
    public void onClick(View v) {
        // Intermediate code that turns a status string into a case number. It is reassigned in the
        // nested switches below.
        int a;
        switch (v.getId()) {
            case R.id.titlebacklayout:
                finish();
                break;
            case R.id.waybilldetacomplain_layout:
                // Mapping for this button: "1" gives 0 and "-1" gives 1, and both navigate from
                // the device's position to the pickup point. "2" gives 2, which navigates from
                // pickup to destination. "0" and any other value give -1, so nothing happens.
                switch (order_status) {
                    case "0":
                        a = -1;
                        break;
                    case "-1":
                        a = 1;
                        break;
                    case "1":
                        a = 0;
                        break;
                    case "2":
                        a = 2;
                        break;
                    default:
                        a = -1;
                        break;
                }
                switch (a) {
                    case 0:
                    case 1:
                        // A new LocationClient is created on every tap; the previous one is stopped
                        // first, the listener stops it after its fix, and onDestroy stops it too.
                        if (mLocClient != null) mLocClient.stop();
                        // A fresh client is built with Baidu's bd09ll coordinate type, GPS
                        // allowed, and address, POI list and device direction requested. Its fixes
                        // go to the listener field.
                        mLocClient = new LocationClient(this);
                        mLocClient.registerLocationListener(listener);
                        LocationClientOption option = new LocationClientOption();
                        option.setOpenGps(true);
                        option.setCoorType("bd09ll");
                        option.setIsNeedAddress(true);
                        option.setIsNeedLocationPoiList(true);
                        option.setNeedDeviceDirect(true);
                        mLocClient.setLocOption(option);
                        // The flag must be set before start() so that the first callback is
                        // consumed. A callback that arrives while the flag is false is ignored.
                        WayFlag = true;
                        mLocClient.start();
                        break;
                    case 2:
                        // Uses the pickup and destination coordinates from the bean directly, with
                        // no location fix.
                        startNavi(bean.getFrom_lat(), bean.getFrom_lng(), bean.getTo_lat(), bean.getTo_lng());
                        break;
                }
                break;
            case R.id.detailsred_text:
                // Without order info the driver has not quoted yet, so the only action is the
                // quote screen. The early return keeps the status switch from running on unset
                // strings.
                if (bean.getOrderinfo() == null) {
                    Qoute();
                    return;
                }
                // Mapping for the main button: "0" cancels the offer, "1" calls the shipper, "2"
                // opens the delivery-code popup, "5" deletes the order, and "-1" goes to the
                // nested checks. "3" and "4" map to 4 and 5, which have no case, so the tap does
                // nothing; settext hides this button for those states.
                switch (order_status) {
                    case "0":
                        a = 1;
                        break;
                    case "1":
                        a = 2;
                        break;
                    case "2":
                        a = 3;
                        break;
                    case "3":
                        a = 4;
                        break;
                    case "4":
                        a = 5;
                        break;
                    case "5":
                        a = 6;
                        break;
                    case "-1":
                        a = 0;
                        break;
                    default:
                        a = -1;
                        break;
                }
                switch (a) {
                    case 0:
                        // For status -1: if selected_status is "1", the tap confirms and then
                        // deletes. If it is "0", order_delete decides. "0" either deletes or
                        // re-quotes depending on the bean's status, and "1" re-quotes. This
                        // mirrors the labels that settext chose.
                        switch (selected_status) {
                            case "0":
                                switch (order_delete) {
                                    case "0":
                                        a = 0;
                                        break;
                                    case "1":
                                        a = 1;
                                        break;
                                    default:
                                        a = -1;
                                        break;
                                }
                                switch (a) {
                                    case 0:
                                        // The same numeric test on the bean's status is used in
                                        // settext, so a nonzero status matches the "删除订单" label
                                        // and zero matches the "重新报价" label. The status string
                                        // must be an integer.
                                        if (Integer.parseInt(bean.getStatus()) != 0) {
                                            new MyDialog.Builder(this)
                                                    .setTitle("温馨提示")
                                                    .setMessage("确定删除订单吗?")
                                                    .setBackButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Deletion sends both the order id and the good id.
                                                            // The dialog is not dismissed here, because
                                                            // deleteOrder closes the page when it succeeds.
                                                            deleteOrder(bean.getOrderinfo().getOrder_id(), bean.getGood_id());
                                                        }
                                                    }).create().show();
                                        } else if (Integer.parseInt(bean.getStatus()) == 0) {
                                            Qoute();
                                        }
                                        break;
                                    case 1:
                                        Qoute();
                                        break;
                                }
                                break;
                            case "1":
                                new MyDialog.Builder(this)
                                        .setTitle("温馨提示")
                                        .setMessage("确定删除订单吗?")
                                        .setBackButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteOrder(bean.getOrderinfo().getOrder_id(), bean.getGood_id());
                                            }
                                        }).create().show();
                                break;
                        }
                        break;
                    case 1:
                        new MyDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("确定取消报价吗?")
                                .setBackButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The offer is cancelled first, then the dialog is
                                        // dismissed. cancleOffer finishes the page with RESULT_OK
                                        // when the server reports success.
                                        cancleOffer(bean.getGood_id(), bean.getOrderinfo().getOrder_id());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 2:
                        // Order status "1" means the main button reads 联系发货人, so the tap opens the
                        // dial confirmation for the shipper's mobile number.
                        call();

                        break;
                    case 3:
                        // Order status "2" shows the delivery-code popup. Finishing the code entry
                        // submits it through comfirmDelivery.
                        initPopupImage();
                        break;
                    case 6:
                        new MyDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("确定删除订单吗?")
                                .setBackButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteOrder(bean.getOrderinfo().getOrder_id(), bean.getGood_id());
                                    }
                                }).create().show();
                        break;
                }
                break;

            case R.id.ll_detailsred_text_2:
                // The secondary button branches on fewer states. For -1 with selected "0" and
                // order_delete "0" it offers deletion. For -1 with selected "1" it offers a call
                // to a number fixed in the code, matching the 投诉货主 label. Any status other than -1
                // calls the shipper.
                switch (order_status) {
                    case "-1":
                        switch (selected_status) {
                            case "0":
                                switch (order_delete) {
                                    case "0":
                                        a = 0;
                                        break;
                                    default:
                                        a = -1;
                                        break;
                                }
                                switch (a) {
                                    case 0:
                                        new MyDialog.Builder(this)
                                                .setTitle("温馨提示")
                                                .setMessage("确定删除订单吗?")
                                                .setBackButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        deleteOrder(bean.getOrderinfo().getOrder_id(), bean.getGood_id());
                                                    }
                                                }).create().show();
                                        break;
                                }
                                break;
                            case "1":
                                new MyDialog.Builder(this)
                                        .setTitle("温馨提示")
                                        .setMessage("是否要拨打" + "4000000000")
                                        .setBackButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // ACTION_CALL starts the call right away rather than
                                                // opening the dialer, which needs the CALL_PHONE
                                                // permission. Confirmation comes only from the
                                                // dialog above.
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                                                startActivity(intent);
                                            }
                                        }).create().show();
                                break;
                        }
                        break;
                    default:
                        call();
                        break;
                }
                break;
        }
    }

    /**
     * Opens the quote screen with the route and good fields set by settext and the coordinates
     * from onCreate, using request code 11.
     */
    private void Qoute() {
        Intent quote_intent = new Intent(this, QuoteActivity.class);
        quote_intent.putExtra("start_city", start_city);
        quote_intent.putExtra("start_place", start_place);
        quote_intent.putExtra("end_city", end_city);
        quote_intent.putExtra("end_place", end_place);
        quote_intent.putExtra("good_id", good_id);
        quote_intent.putExtra("start_lat", start_lat);
        quote_intent.putExtra("start_lng", start_lng);
        quote_intent.putExtra("end_lat", end_lat);
        quote_intent.putExtra("end_lng", end_lng);
        startActivityForResult(quote_intent, 11);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Any child screen that returns
        // RESULT_OK reloads the details, but only when from is 1.
        switch (resultCode) {
            case RESULT_OK:
                if (from == 1) {

                    // Reloading refreshes bean and the button states after the driver has quoted.
                    requestSerivce();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any client started by a tap, so location work does not outlive the screen.
        if (mLocClient != null) mLocClient.stop();
    }

    /**
     * Asks for confirmation and then calls the shipper's mobile number from the current bean. Both
     * the call() path and the status-specific paths in onClick use this.
     */
    private void call() {
        new MyDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("是否要拨打" + bean.getFrom_mobile())
                .setBackButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getFrom_mobile()));
                        startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * Runs after each successful details response. It copies the route fields used by Qoute, fills
     * the text views, decides which action buttons show and with what labels, and then builds the
     * extra-services grid and the remark section.
     */
    private void settext() {
        start_city = bean.getFrom_city();
        start_place = bean.getFrom_name();
        end_city = bean.getTo_city();
        end_place = bean.getTo_name();
        good_id = bean.getGood_id();
        waybillgid_text.setText(bean.getGood_id());
        waybillfromname_text.setText(bean.getFrom_username());
        waybillfromphone_text.setText(bean.getFrom_mobile());
        waybilltophone_text.setText(bean.getTo_mobile());
        waybilltoname_text.setText(bean.getTo_username());
        // The distance value is shown as is, with 公里 appended, for example "12" becomes "12公里".
        waybillfromdistance_text.setText(bean.getDistance() + "公里");
        // City, district and place name are joined with no separator between them.
        waybillfromaddress_text.setText(bean.getFrom_city() + bean.getFrom_districtname() + bean.getFrom_name());
        waybilltoaddress_text.setText(bean.getTo_city() + bean.getTo_districtname() + bean.getTo_name());
        // Both times are parsed as integers and formatted by Utils.tofromedata. The send time
        // omits the year ("MM月dd日 HH:mm"), while the creation time includes a two-digit year.
        waybillsendtime_text.setText(Utils.tofromedata(Integer.parseInt(bean.getSend_time()), "MM月dd日 HH:mm"));
        waybillcreattime_text.setText(Utils.tofromedata(Integer.parseInt(bean.getCreate_time()), "yy-MM-dd HH:mm"));
        tv_remark.setText("货主留言：" + bean.getRemark());
        int a;
        // No order info means no quote yet, so only the 去报价 button is shown. The status fields
        // keep their previous values, which are null on first load.
        if (bean.getOrderinfo() == null) {
            ll_detailsred_text.setVisibility(View.VISIBLE);
            detailsred_text.setText("去报价");
        } else {
            // These copies are what onClick later switches on, so the labels set below and the tap
            // actions come from the same values.
            order_status = bean.getOrderinfo().getOrder_status();
            selected_status = bean.getOrderinfo().getSelected_status();
            order_delete = bean.getOrderinfo().getOrder_delete();
            // Label table: "-1" is handled by the nested cases, "0" shows 取消报价, "1" shows 联系发货人
            // with contact names and the navigation area, "2" shows 确认送达 plus the secondary
            // button, "3" and "4" hide both buttons but show contact names, and "5" shows 删除订单.
            switch (order_status) {
                case "-1":
                    switch (selected_status) {
                        case "0":
                            switch (order_delete) {
                                case "0":
                                    a = 0;
                                    break;
                                case "1":
                                    a = 1;
                                    break;
                                default:
                                    a = -1;
                                    break;
                            }
                            switch (a) {
                                case 0:
                                    if (Integer.parseInt(bean.getStatus()) != 0) {
                                        ll_detailsred_text.setVisibility(View.VISIBLE);
                                        detailsred_text.setText("删除订单");
                                    } else if (Integer.parseInt(bean.getStatus()) == 0) {
                                        ll_detailsred_text.setVisibility(View.VISIBLE);
                                        detailsred_text.setText("重新报价");
                                        ll_detailsred_text_2.setVisibility(View.VISIBLE);
                                        tv_detailsred_text_2.setText("删除订单");
                                    }
                                    break;
                                case 1:
                                    ll_detailsred_text.setVisibility(View.VISIBLE);
                                    detailsred_text.setText("去报价");
                                    ll_detailsred_text_2.setVisibility(View.GONE);
                                    break;
                            }
                            break;
                        case "1":
                            // When the driver was selected, the navigation area and contact names
                            // are shown, and the secondary button reads 投诉货主.
                            waybilldetacomplain_layout.setVisibility(View.VISIBLE);
                            ll_fromname_toname.setVisibility(View.VISIBLE);
                            ll_detailsred_text.setVisibility(View.VISIBLE);
                            detailsred_text.setText("删除订单");
                            ll_detailsred_text_2.setVisibility(View.VISIBLE);
                            tv_detailsred_text_2.setText("投诉货主");
                            break;
                    }
                    break;
                case "0":
                    ll_detailsred_text.setVisibility(View.VISIBLE);
                    detailsred_text.setText("取消报价");
                    ll_detailsred_text_2.setVisibility(View.GONE);
                    break;
                case "1":
                    ll_detailsred_text.setVisibility(View.VISIBLE);
                    detailsred_text.setText("联系发货人");
                    ll_fromname_toname.setVisibility(View.VISIBLE);
                    waybilldetacomplain_layout.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    ll_detailsred_text.setVisibility(View.VISIBLE);
                    detailsred_text.setText("确认送达");
                    ll_fromname_toname.setVisibility(View.VISIBLE);
                    ll_detailsred_text_2.setVisibility(View.VISIBLE);
                    waybilldetacomplain_layout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                case "4":
                    ll_detailsred_text.setVisibility(View.GONE);
                    ll_fromname_toname.setVisibility(View.VISIBLE);
                    ll_detailsred_text_2.setVisibility(View.GONE);

                    break;
                case "5":
                    ll_detailsred_text.setVisibility(View.VISIBLE);
                    detailsred_text.setText("删除订单");
                    ll_detailsred_text_2.setVisibility(View.GONE);

                    break;
            }
        }
        // Logs the index of the first comma in the extra-services string.
        Log.v("text", "bean.getAppend_service().matches :  " + bean.getAppend_service().indexOf(","));
        ArrayList<String> loarr = new ArrayList<>();
        // An empty services string hides the grid. Otherwise the string is split on commas and
        // each piece becomes one grid cell, so "a,b" yields two cells, while trailing empty pieces
        // such as the end of "a,b," are dropped by String.split.
        if (bean.getAppend_service().equals("")) {
            detailsgridview_layout.setVisibility(View.GONE);
        } else {
            String[] str = bean.getAppend_service().split(",");
            for (int i = 0; i < str.length; i++) {
                Log.v("text", "str[i]  :  " + str[i]);
                loarr.add(str[i]);
            }
            adapter = new WabillDetailsAdapter(this, loarr);
            details_gradview.setAdapter(adapter);
        }
        // An empty remark hides the remark block. Otherwise the remark fills it, in addition to
        // the 货主留言 line set above.
        if (bean.getRemark().equals("")) {
            detailsremark_layout.setVisibility(View.GONE);
        } else {
            waybillremark_text.setText(bean.getRemark());
        }
    }

    @Override
    public void requestSerivce() {
        // Sends a GET with good_id. A failure is only logged, so the screen keeps whatever it
        // showed before.
        HttpCilent.get(NdjdriverContants.GOODSINFOS, params(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.v("text_fal", "content  " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text_detail", "content  " + responseString);
                // The status field is read from the map returned by Utils.httpinfo and compared
                // with the success code. Any other status shows the server's info text as a toast.
                String status = Utils.httpinfo(responseString).get("status");
                if (status.equals(NdjdriverCode.SUCCESS)) {

                    Gson gson = new Gson();

                    // The anonymous TypeToken subclass keeps the generic type
                    // HeadBean<WaybillDetailsBean> at runtime, so Gson builds the data field as a
                    // WaybillDetailsBean instead of a generic map.
                    Type type = new TypeToken<HeadBean<WaybillDetailsBean>>() {
                    }.getType();
                    HeadBean<WaybillDetailsBean> bea = gson.fromJson(responseString, type);
                    // The whole bean is replaced before settext runs, so every later click reads
                    // the new state.
                    bean = bea.getData();

                    settext();
                } else ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
            }
        });
    }

    private RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("good_id", gid);
        return params;
    }

    /**
     * Posts the delivery code and order id through the token-bearing client. On success it shows
     * the server message, returns RESULT_OK and closes. A server rejection shows the message and
     * keeps the page open. An HTTP failure shows a toast only when the status code equals the
     * no-network code.
     */
    public void comfirmDelivery(String code, String order_id) {
        HttpCilent.posttoken(NdjdriverContants.CONFIRMDELIVERY, deliveryParam(code, order_id), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == NdjdriverCode.NO_NETWORK) {
                    ToastUtils.showLong("网络异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text", "responseStringlookquote  : " + responseString);
                String status = Utils.httpinfo(responseString).get("status");

                if (status.equals(NdjdriverCode.SUCCESS)) {
                    ToastUtils.showLong(Utils.httpinfo(responseString).get("info"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showLong(Utils.httpinfo(responseString).get("info"));
                    Log.v("text", Utils.httpinfo(responseString).get("info"));
                }
            }
        });
    }

    private RequestParams deliveryParam(String code, String order_id) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("order_id", order_id);
        return params;
    }

    /**
     * An HTTP failure shows 网络异常; on success the caller receives RESULT_OK and this page closes.
     */
    private void cancleOffer(String good_id, String order_id) {
        // Posts the good id and order id. On success it shows the server's info, returns RESULT_OK
        // and closes. Otherwise it shows the info text and stays.
        HttpCilent.posttoken(NdjdriverContants.CANCLEGOODOFFER, paramcancleoffer(good_id, order_id), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showLong("网络异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text", "responseStringlookquote  : " + responseString);
                String status = Utils.httpinfo(responseString).get("status");
                if (status.equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    // The response is parsed as a raw HeadBean. The local name shadows the bean
                    // field only inside this callback, so the field keeps the waybill details.
                    Type type = new TypeToken<HeadBean>() {
                    }.getType();
                    HeadBean bean = gson.fromJson(responseString, type);
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));

                }
            }

        });

    }

    private RequestParams paramcancleoffer(String good_id, String order_id) {
        RequestParams params = new RequestParams();
        params.put("good_id", good_id);
        params.put("order_id", order_id);
        return params;

    }

    /**
     * Popup parts created in init and reused by initPopupImage and popupImageDis.
     */
    private View imgEntryView;
    private PopupWindow popupImage;
    private LinearLayout menu;
    private GridPasswordView gridPasswordView;
    private ImageView im_delete_sms;

    /**
     * 弹出送达验证码输入窗口
     */

    public void initPopupImage() {
        // Clearing first stops digits typed on an earlier showing from carrying over. Setting a
        // background drawable together with setOutsideTouchable lets a tap outside the window
        // dismiss it on older PopupWindow versions.
        gridPasswordView.clearPassword();
        popupImage.setBackgroundDrawable(new BitmapDrawable());
        popupImage.setOutsideTouchable(true);
        // Anchored to the menu view's window at the bottom. The window is full-screen, so the
        // layout decides where the code grid appears.
        popupImage.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏窗口
     */
    private void popupImageDis() {
        // Both the close icon and input completion call this, and the isShowing check makes a
        // second call a no-op.
        if (popupImage.isShowing()) {
            popupImage.dismiss();
        }
    }

    /**
     * The four strings must parse as decimal degrees. The navigation tries the Baidu Map app
     * first, and if that app cannot navigate, the thrown BaiduMapAppNotSupportNaviException is
     * caught and the same points open in web navigation.
     */
    public void startNavi(String mLat1,String mLon1,String mLat2,String mLon2) {
        // 构建 导航参数
        LatLng pt1 = new LatLng(Double.parseDouble(mLat1), Double.parseDouble(mLon1));
        LatLng pt2 = new LatLng(Double.parseDouble(mLat2), Double.parseDouble(mLon2));
        NaviParaOption para = new NaviParaOption()
                .startPoint(pt1).endPoint(pt2);

        try {

            // 调起百度地图客户端
            BaiduMapNavigation.openBaiduMapNavi(para, this);

        } catch (BaiduMapAppNotSupportNaviException e) {

            e.printStackTrace();

            // 调起百度web导航
            startWebNavi(mLat1,mLon1,mLat2,mLon2);
        }
    }
    /**
     * Web fallback built from the same four coordinates, used when the app route fails in
     * startNavi.
     */
    public void startWebNavi(String mLat1,String mLon1,String mLat2,String mLon2) {
        // 构建 起终点参数
        LatLng pt1 = new LatLng(Double.parseDouble(mLat1), Double.parseDouble(mLon1));
        LatLng pt2 = new LatLng(Double.parseDouble(mLat2), Double.parseDouble(mLon2));
        NaviParaOption para = new NaviParaOption()
                .startPoint(pt1).endPoint(pt2);

        // 调起百度web导航
        BaiduMapNavigation.openWebBaiduMapNavi(para, this);
    }

    //算路设置起、终点，算路偏好
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        // Builds two fixed route nodes from the literal coordinates and labels in the code, using
        // the given coordinate type. The start node is also handed to the listener so it can be
        // forwarded to the guide screen.
        BNRoutePlanNode sNode = new BNRoutePlanNode(116.30784537597782, 40.057009624099436, "百度大厦", null, coType);

        BNRoutePlanNode eNode = new BNRoutePlanNode(116.40386525193937, 39.915160800132085, "北京天安门", null, coType);

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The navigator receives the two-node list, and its route-plan result comes back
            // through DemoRoutePlanListener.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, false,
                    new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Bundle key under which onJumpToNavigator passes the start node to BNDemoGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    /**
     * Receives the route-planning outcome. Success opens the guide activity carrying the stored
     * start node as a Serializable extra, and failure shows 算路失败.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // 跳转 BNDemoGuideActivity
            Intent intent = new Intent(WaybillDetailsActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            ToastUtils.showLong("算路失败");
        }
    }

    /**
     * 定位回调，定位成功后从当前位置导航到发货地
     */
    private class LocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Location callbacks can repeat while the client runs, so the flag turns the first fix
            // into a single navigation request and stops the client; a null fix still uses up the
            // flag.
            if (WayFlag) {
                WayFlag = false;
                // The client is stopped before checking the result, so a null fix also ends this
                // attempt; the user must tap again to retry.
                mLocClient.stop();
                if (location == null) {
                    //获取失败
                } else {
                    // Navigates from the fix's latitude and longitude to the bean's pickup
                    // coordinates, turning the doubles into strings for startNavi.
                    startNavi(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()),bean.getFrom_lat(),bean.getFrom_lng());
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 1: {
                    showToastMsg("Handler : TTS play start");
                    break;
                }
                case 2: {
                    showToastMsg("Handler : TTS play end");
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Written by onAuthResult and read by the Runnable it posts, which shows the text as a toast.
     */
    String authinfo = null;

    public void showToastMsg(final String msg) {
        // Handler and engine callbacks may run off the UI thread, so the toast is posted to the UI
        // thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showLong(msg);

            }
        });
    }

    /**
     * Starts the navigation engine with the storage path and folder set by initDirs, so initDirs
     * should run first. Status 0 from onAuthResult counts as a passed key check, and initSuccess
     * applies initSetting.
     */
    private void initNavi() {

        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showShort(authinfo);
                    }
                });
            }

            public void initSuccess() {
                ToastUtils.showShort("百度导航引擎初始化成功");

                initSetting();//设置
            }

            public void initStart() {
                ToastUtils.showShort("百度导航引擎初始化开始");
            }

            public void initFailed() {
                ToastUtils.showShort("百度导航引擎初始化失败");
            }
        }, null, ttsHandler, null);

    }

    // 导航显示、播报与路况设置
    private void initSetting() {
        BNaviSettingManager.setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Resolves the external storage root and makes sure the app folder exists under it. It returns
     * false when storage is not mounted or when mkdir throws, and true otherwise.
     */
    private boolean initDirs() {
        boolean dirReady = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return dirReady;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return dirReady;
            }
        }
        dirReady = true;
        return dirReady;
    }

    private String getSdcardDir() {
        // Returns the external storage root only when the state is MEDIA_MOUNTED, compared without
        // regard to case, and null in every other state.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * On success the page closes without setting a result, so the caller does not get RESULT_OK
     * from this path; an HTTP failure shows 网络异常.
     */
    public void deleteOrder(String order_ids,String good_id) {
        // Posts the order id and good id through the token-bearing client.
        HttpCilent.posttoken(NdjdriverContants.DELETEGOODORDER, deleteOrderParam(order_ids,good_id), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showLong("网络异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text all", "responseStringlookquote  : " + responseString);
                String status = Utils.httpinfo(responseString).get("status");


                // On success the server's info is shown and the page closes. On a server rejection
                // the info is shown and the page stays open.
                if (status.equals(NdjdriverCode.SUCCESS)) {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                    finish();
                } else ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
            }

        });
    }

    /**
     * Puts order_id and good_id into the request.
     */
    private RequestParams deleteOrderParam(String order_ids,String good_id) {
        RequestParams params = new RequestParams();
        params.put("order_id", order_ids);
        params.put("good_id", good_id);
        return params;
    }
}
