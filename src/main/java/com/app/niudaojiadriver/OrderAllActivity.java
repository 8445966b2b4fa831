/*
 * Lists all of the driver's orders page by page. reFresh resets to page 1 and calls service unless
 * a load is running. service fetches one page, and filllistview either builds a new adapter or
 * appends the rows. Two swipe-refresh containers take turns on screen: one holds the list, the
 * other an empty, network-error or login view. Tapping a row opens the waybill details. A bottom
 * popup with a digit field collects a delivery code: initPopupImage opens it for one order,
 * finishing the digits posts comfirmDelivery, and success reloads from page 1. deleteOrder posts a
 * deletion and reloads on success.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.OrderAllAdapter;
import com.app.bean.HeadBean;
import com.app.bean.OrderAllBean;
import com.app.bean.OrderQuoteHeadBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.CustomListView;
import com.app.custom.TextFragment;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jungly.gridpasswordview.GridPasswordView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderAllActivity extends TextFragment {
    /**
     * Request code for the details screen. onActivityResult only passes to super; the list is
     * reloaded in onResume instead.
     */
    private static final int INTENT_OFFER_BILL_DETAIL = 0;
    private View newsLayout;
    private SwipeRefreshLayout srl_goods;
    private SwipeRefreshLayout srl_goods_no_data;
    private CustomListView lv_order_all;
    private ArrayList<OrderAllBean> arraylist;
    private OrderAllAdapter allAdapter;
    /**
     * True from the moment service starts until its reply or failure arrives. reFresh checks it so
     * pull-to-refresh and onResume do not start a second load while one runs. Load-more, the retry
     * button and comfirmDelivery call service directly and skip this check.
     */
    private boolean ifrequest = false;
    /**
     * One-based page number sent as the "page" parameter. reFresh resets it to 1 and load-more
     * raises it.
     */
    private int page = 1;
    private ImageView im_image;
    private TextView tv_describe;
    private TextView tv_event;
    private PopupWindow popupImage;
    private ImageView im_delete_sms;
    private GridPasswordView gridPasswordView;
    private View imgEntryView;
    private RelativeLayout menu;
    /**
     * Order whose delivery code is being entered; set by initPopupImage and read when the digits
     * are complete.
     */
    String order_id;
    private boolean isCompleted = false;
    /**
     * Set to the newest instance in onCreateView, so getFragment returns null until a view has
     * been created.
     */
    public static OrderAllActivity fragment;

    public static OrderAllActivity getFragment() {
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.activity_order_all, container,
                false);
        fragment = this;
        init();
        return newsLayout;
    }

    private void init() {
        arraylist = new ArrayList<>();
        srl_goods = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods);
        lv_order_all = (CustomListView) newsLayout.findViewById(R.id.lv_order_all);
        srl_goods_no_data = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods_no_data);
        im_image = (ImageView) newsLayout.findViewById(R.id.im_image);
        tv_describe = (TextView) newsLayout.findViewById(R.id.tv_describe);
        tv_event = (TextView) newsLayout.findViewById(R.id.tv_event);
        // Both containers reload page 1, so the user can pull down on the list or on the empty
        // view.
        srl_goods.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reFresh();
            }
        });
        srl_goods_no_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reFresh();
            }
        });
        lv_order_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                Intent intent = new Intent(getActivity(), WaybillDetailsActivity.class);
                // The order is read from the list view, past its header row, so a reload that has
                // already emptied arraylist still opens the row that was tapped.
                OrderAllBean bean = (OrderAllBean) adapterView.getItemAtPosition(position);
                intent.putExtra("gid", bean.getGood_id());
                intent.putExtra("start_lat", bean.getFrom_lat());
                intent.putExtra("start_lng", bean.getFrom_lng());
                intent.putExtra("end_lat", bean.getTo_lat());
                intent.putExtra("end_lng", bean.getTo_lng());
                intent.putExtra(WaybillDetailsActivity.FROM, 1);
                startActivityForResult(intent, INTENT_OFFER_BILL_DETAIL);
            }
        });
        lv_order_all.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request is sent; when the server returns an
                // empty page, filllistview sets it back, and a failed request gives it back.
                page = page + 1;
                service();
            }
        });

        // The popup view is inflated once with no parent and reused; initPopupImage clears the old
        // digits each time it opens.
        imgEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sms_confirm, null);
        im_delete_sms = (ImageView) imgEntryView.findViewById(R.id.im_delete_sms);
        im_delete_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupImageDis();
            }
        });
        gridPasswordView = (GridPasswordView) imgEntryView.findViewById(R.id.passwordedit);
        // The digits are shown as typed instead of being masked.
        gridPasswordView.setPasswordVisibility(true);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // The popup closes before the request is sent. The trimmed code goes with the
                // order id stored by the last initPopupImage call.
                popupImageDis();
                comfirmDelivery(psw.trim(), order_id);
            }
        });
        // The last argument makes the popup focusable so it can take keyboard input for the digit
        // field.
        popupImage = new PopupWindow(imgEntryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        menu = (RelativeLayout) newsLayout.findViewById(R.id.menu);
        // onResume also calls reFresh. On first display that second call finds ifrequest already
        // true and does nothing, so only one page-1 request goes out.
        reFresh();
    }

    public void reFresh() {
        if (!ifrequest) {
            // A fresh list is used rather than clearing the old one. filllistview treats an empty
            // arraylist as a new first page and replaces the adapter, while the old rows stay on
            // screen until the reply arrives.
            arraylist = new ArrayList<>();
            page = 1;
            service();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reFresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void service() {
        // Set before the call so a reFresh arriving during the request is skipped.
        ifrequest = true;
        HttpCilent.get(NdjdriverContants.ALLGOODLIST, param(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Once the user has left the screen there is no activity to show the reply in.
                if (getActivity() == null) return;
                srl_goods.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                lv_order_all.onLoadMoreComplete();
                ifrequest = false;
                if (page > 1) page--;
                // Only a missing network gets the retry screen. Other failures just stop the
                // spinners and leave the current list as it is; a load-more's page is given back.
                if (statusCode == NdjdriverCode.NO_NETWORK) {
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText("网络连接超时，请查看网络……");
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("重试");
                    tv_event.setVisibility(View.VISIBLE);
                    tv_event.setClickable(true);
                    // Retry restarts from page 1 and calls service directly. Clickable is turned
                    // off after the tap, and the next failure or login prompt re-installs the
                    // listener.
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            arraylist = new ArrayList<>();
                            page = 1;
                            service();
                            tv_event.setClickable(false);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Replies that arrive after the fragment has left its activity are dropped before
                // any view is touched.
                if (getActivity() == null) return;
                lv_order_all.onLoadMoreComplete();
                srl_goods.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                ifrequest = false;
                Log.v("text all", "responseStringlookquote  : "
                        + responseString);
                // The status field is parsed separately before the full typed parse: 1000 fills
                // the list, 9998 shows a login prompt in the empty view, and any other status only
                // shows a toast and gives a load-more's page back.
                if (Utils.httpinfo(responseString).get("status")
                        .equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<HeadBean<OrderQuoteHeadBean<OrderAllBean>>>() {
                    }.getType();
                    HeadBean<OrderQuoteHeadBean<OrderAllBean>> beans = gson
                            .fromJson(responseString, objectType);
                    // The rows and the server's current page number go to filllistview, which uses
                    // that number when a later page comes back empty.
                    filllistview(beans.getData().getData(), beans.getData().getNowpage());
                } else if (Utils.httpinfo(responseString).get("status")
                        .equals(NdjdriverCode.UNAUTHORIZED_ACCESS)) {
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText(Utils.httpinfo(responseString).get("info"));
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("去登录");
                    tv_event.setVisibility(View.VISIBLE);
                    tv_event.setClickable(true);
                    // After the login screen closes, this fragment's onResume runs reFresh and
                    // loads page 1 again.
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            tv_event.setClickable(false);
                        }
                    });
                } else {
                    if (page > 1) page--;
                    ToastUtils.showShort(Utils.httpinfo(responseString)
                            .get("info"));
                }

            }
        });

    }

    /**
     * Only the current page number is sent with the list request.
     */
    private RequestParams param() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        return params;
    }


    /**
     * Posts the order and goods ids for deletion. On a success status it reloads page 1 through
     * reFresh and shows the server's info; otherwise it shows the info only. A failed request
     * shows nothing.
     */
    public boolean deleteOrder(String order_id, String good_id) {

        HttpCilent.posttoken(NdjdriverContants.DELETEGOODORDER, deleteOrderParam(order_id, good_id),
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        isCompleted = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.v("text all", "responseStringlookquote  : "
                                + responseString);
                        if (Utils.httpinfo(responseString).get("status")
                                .equals(NdjdriverCode.SUCCESS)) {
                            reFresh();
                            isCompleted = true;
                            ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                        } else {
                            ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                        }
                    }

                });
        return isCompleted;
    }

    private RequestParams deleteOrderParam(String order_id, String good_id) {
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        params.put("good_id", good_id);
        return params;
    }

    /**
     * 填充listview
     */
    private void filllistview(ArrayList<OrderAllBean> list, int nowpage) {
        if (!list.isEmpty() && list.size() > 0) {
            srl_goods.setVisibility(View.VISIBLE);
            srl_goods_no_data.setVisibility(View.GONE);
            // An empty arraylist means reFresh, retry or a confirmed delivery has just reset it.
            // The returned list itself becomes the backing list and gets a new adapter.
            if (arraylist.size() == 0) {
                arraylist = list;
                allAdapter = new OrderAllAdapter(getActivity(), arraylist);
                lv_order_all.setAdapter(allAdapter);
            } else {
                arraylist.addAll(list);
                allAdapter.updateListView(arraylist);
            }
        } else if (page == 1) {
            srl_goods.setVisibility(View.GONE);
            srl_goods_no_data.setVisibility(View.VISIBLE);
            im_image.setImageResource(R.mipmap.nodata);
            tv_describe.setText("暂时没有新的运单=_=");
            tv_describe.setTextColor(getResources().getColor(R.color.text_hint));
            tv_event.setVisibility(View.GONE);
        } else {
            ToastUtils.showShort("已加载全部数据");
            // Example: load-more asks for page 3 and the server returns no rows with nowpage 3.
            // page becomes 2, so the next load-more asks for page 3 again.
            page = nowpage - 1;
        }
    }

    /**
     * The order id is stored for the code check that runs when the digits are complete.
     */
    public void initPopupImage(String orderId) {
        // The old digits are cleared so a code for a previous order is not reused.
        gridPasswordView.clearPassword();
        popupImage.setBackgroundDrawable(new BitmapDrawable());   //背景透明
        popupImage.setOutsideTouchable(true); //监听外部点击事件
        // The popup fills the screen and is anchored on the menu view at the bottom.
        popupImage.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
        order_id = orderId;
    }

    /**
     * The check lets the close icon and input completion both call this without error.
     */
    private void popupImageDis() {
        if (popupImage.isShowing()) {
            popupImage.dismiss();
        }
    }

    @Override
    public String getTitle() {
        // Label this page supplies to the tab strip.
        return "全部";
    }

    /**
     * Posts the entered code with the order id. On a success status the list restarts at page 1 by
     * calling service directly. Any other status shows and logs the server's info. A failed
     * request only shows a toast when the status code is NO_NETWORK; other failures are silent.
     */
    public void comfirmDelivery(String code, String order_id) {
        HttpCilent.posttoken(NdjdriverContants.CONFIRMDELIVERY, deliveryParam(code, order_id),
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (statusCode == NdjdriverCode.NO_NETWORK) {
                            ToastUtils.showLong("网络异常");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.v("text", "responseStringlookquote  : "
                                + responseString);
                        if (Utils.httpinfo(responseString).get("status")
                                .equals(NdjdriverCode.SUCCESS)) {
                            // Emptying the list makes filllistview rebuild the adapter from the
                            // fresh first page.
                            arraylist = new ArrayList<>();
                            page = 1;
                            service();
                        } else {
                            ToastUtils.showLong(Utils.httpinfo(responseString).get("info"));
                            Log.v("text", Utils.httpinfo(responseString).get("info"));
                        }
                    }

                });
    }

    /**
     * Builds the body for the delivery confirmation: the digit code and the order it belongs to.
     */
    private RequestParams deliveryParam(String code, String order_id) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("order_id", order_id);
        return params;
    }
}
