/*
 * Shows the driver's orders awaiting settlement as a paged list and lets the driver submit a code
 * for one order through a popup. Loading works as on the to-be-loaded list: reFresh, guarded by
 * ifrequest, resets page and arraylist and calls service. Load-more advances page, and
 * filllistview replaces or appends rows, but here one adapter made in init is reused throughout.
 * onActivityResult and a successful comfirmDelivery also reload page 1, calling service directly.
 * The caller that opens the popup passes the order id to initPopupImage; finishing the code entry
 * closes the popup and posts the code with that id through comfirmDelivery.
 */
package com.app.niudaojiadriver;

import android.app.Activity;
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

import com.app.adapter.OrderWillFinishAdapter;
import com.app.bean.HeadBean;
import com.app.bean.OrderQuoteHeadBean;
import com.app.bean.WillFinishBean;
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

public class OrderWillFinishActivity extends TextFragment implements View.OnClickListener {
    /**
     * Set in onCreateView; getFragment returns it, and it is null until the first view is created.
     */
    public static OrderWillFinishActivity fragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomListView lv_order_delivery;
    /**
     * Rows shown so far; a reload swaps in an empty list, whose size tells filllistview to replace
     * rather than append.
     */
    private ArrayList<WillFinishBean> arraylist;
    private OrderWillFinishAdapter adapter;
    /**
     * Page last requested, from 1; advanced by load-more and stepped back when that page fails, is
     * refused or comes back empty.
     */
    private int page = 1;
    /**
     * True while a list request is pending; only reFresh checks it, and comfirmDelivery never sets
     * it.
     */
    private boolean ifrequest = false;
    private SwipeRefreshLayout srl_goods_no_data;
    private ImageView im_image;
    private TextView tv_describe;
    private TextView tv_event;
    
    /**
     * Full-screen popup built once in init from dialog_sms_confirm and reused for every order.
     */
    private PopupWindow popupImage;
    private View imgEntryView;
    private ImageView im_delete_sms;
    private GridPasswordView gridPasswordView;
    private RelativeLayout menu;
    /**
     * Order the popup is open for; set by initPopupImage and read when the code entry finishes.
     */
    String order_id;
    /**
     * Request code for the details screen, matched in onActivityResult.
     */
    private static final int INTENT_DELIVERY_BILL_DETAIL = 0;

    @Override
	public String getTitle() {
		return "待结款";
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static OrderWillFinishActivity getFragment() {
        return fragment;
    }

    private View newsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.activity_order_to_delivery, container, false);
        fragment = this;
        init();
        reFresh();
        return newsLayout;
    }

    private void init() {
        arraylist = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) newsLayout.findViewById(R.id.sr2_fragment);

        lv_order_delivery = (CustomListView) newsLayout.findViewById(R.id.lv_order_delivery);
        // One adapter for the life of the view; filllistview only hands it new lists.
        adapter = new OrderWillFinishAdapter(getActivity(), arraylist);
        lv_order_delivery.setAdapter(adapter);

        srl_goods_no_data = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods_no_data);
        im_image = (ImageView) newsLayout.findViewById(R.id.im_image);
        tv_describe = (TextView) newsLayout.findViewById(R.id.tv_describe);
        tv_event = (TextView) newsLayout.findViewById(R.id.tv_event);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        lv_order_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WaybillDetailsActivity.class);
                // The row is read from the list view, past its header row, as on the loading list.
                intent.putExtra("gid", ((WillFinishBean) parent.getItemAtPosition(position)).getGood_id());
                // Started for a result so that an OK result from the details screen reloads this
                // list.
                startActivityForResult(intent,INTENT_DELIVERY_BILL_DETAIL);
            }
        });
        lv_order_delivery.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before service because param reads it at call time; the rows
                // already shown are kept.
                page++;
                service();
            }
        });
        //确定支付弹出框
        imgEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sms_confirm, null);
        im_delete_sms = (ImageView) imgEntryView.findViewById(R.id.im_delete_sms);
        im_delete_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupImageDis();
            }
        });
        gridPasswordView = (GridPasswordView) imgEntryView.findViewById(R.id.passwordedit);
        gridPasswordView.setPasswordVisibility(true);

        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void  onInputFinish(String psw) {
               // The popup is closed first, then the trimmed code is sent with the order id saved
               // by initPopupImage.
               popupImageDis();
               comfirmDelivery(psw.trim(),order_id);
               
            }
        });
        // The last argument makes the popup focusable so the code grid can take keyboard input;
        // with both sizes FILL_PARENT it covers the screen.
        popupImage = new PopupWindow(imgEntryView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        // Anchor view that initPopupImage passes to showAtLocation.
        menu = (RelativeLayout) newsLayout.findViewById(R.id.menu);
    }

    /**
     * Reloads from page 1 unless a list request is already pending.
     */
    public void reFresh() {
        if (ifrequest){
            return;
        }
        // The adapter keeps the old rows until filllistview hands it the new page.
        arraylist = new ArrayList<>();
        page = 1;
        service();
    }

    public void onResume(){
        super.onResume();
        reFresh();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled details screen does not reload.
        if (resultCode == Activity.RESULT_OK) {
            // Only the details request code reloads; it calls service directly, so the reload is
            // not skipped while another request is pending.
            switch (requestCode) {
                case INTENT_DELIVERY_BILL_DETAIL:
                	arraylist = new ArrayList<>();
                    page = 1;
                    service();
                    break;
            }
        }
    }
    
    
    /**
     * Sends a GET with the current page; both handlers clear the spinners and ifrequest when the
     * reply arrives and the fragment is still attached.
     */
    private void service() {
        ifrequest = true;
        HttpCilent.get(NdjdriverContants.GOODLISTBYWILLFINISH, param(), new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            	// Once the user has left the screen there is no activity to show the reply in.
            	if (getActivity() == null) return;
            	swipeRefreshLayout.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                lv_order_delivery.onLoadMoreComplete();
                ifrequest = false;
                // Example: a failed load-more for page 2 leaves page at 1, so the next scroll to
                // the end sends page 2 again.
                if (page > 1) page--;
                // Only the no-network code shows the retry panel; other failures leave the list as
                // it is, with no message.
                if(statusCode == NdjdriverCode.NO_NETWORK){
    				swipeRefreshLayout.setVisibility(View.GONE);
    				srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText("网络连接超时，请查看网络……");
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("重试");
                    tv_event.setVisibility(View.VISIBLE);
                    tv_event.setClickable(true);
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            arraylist = new ArrayList<>();
                            page = 1;
                            service();
                            // Disabled after one tap so repeated taps start no extra requests; the
                            // next no-network failure enables it again.
                            tv_event.setClickable(false);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                if (getActivity() == null) return;
                lv_order_delivery.onLoadMoreComplete();
                swipeRefreshLayout.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                ifrequest = false;
               Log.v("text willfinish", "responseStringlookquote  : " + responseString);
                // The reply's status picks rows for filllistview, the login panel, or a toast with
                // the server's info text.
                if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
                    Gson gson = new Gson();
                    // HeadBean wraps an OrderQuoteHeadBean, whose data is this page's rows and
                    // whose nowpage is the page the server reports.
                    Type objectType = new TypeToken<HeadBean<OrderQuoteHeadBean<WillFinishBean>>>() {}.getType();
                    HeadBean<OrderQuoteHeadBean<WillFinishBean>> beans = gson.fromJson(responseString, objectType);
                    filllistview(beans.getData().getData(), beans.getData().getNowpage());
                } else if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.UNAUTHORIZED_ACCESS)){
                	swipeRefreshLayout.setVisibility(View.GONE);
    				srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText(Utils.httpinfo(responseString).get("info"));
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("去登录");
                    tv_event.setVisibility(View.VISIBLE);
                    // The login button is enabled here and disabled after one tap, until another
                    // unauthorized reply enables it again.
                    tv_event.setClickable(true);
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                            tv_event.setClickable(false);
                        }
                    });
                } else {
                    // A refused load-more gives its page back, as a failed one does.
                    if (page > 1) page--;
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                }
            }

        });
    }

    private RequestParams param() {
        RequestParams params = new RequestParams();
        params.put("page", page);

        return params;
    }

    /**
     * Merges one page into the shared adapter; nowpage matters only when a later page is empty.
     */
    private void filllistview(ArrayList<WillFinishBean> list, int nowpage) {
    	if (!list.isEmpty() && list.size() > 0) {
    		swipeRefreshLayout.setVisibility(View.VISIBLE);
    		srl_goods_no_data.setVisibility(View.GONE);
            // An empty arraylist marks a reload: the received list becomes arraylist, so later
            // pages are appended into that same object.
            if (arraylist.size() == 0) {
            	arraylist = list;
            	adapter.updateListView(arraylist);
            } else  { 
            	arraylist.addAll(list);
            	adapter.updateListView(arraylist);
            }
        } else {
            // An empty first page shows the no-orders panel; an empty later page means there is
            // nothing more to load.
            if (page == 1) {
            	swipeRefreshLayout.setVisibility(View.GONE);
            	srl_goods_no_data.setVisibility(View.VISIBLE);
            	  im_image.setImageResource(R.mipmap.nodata);
				  tv_describe.setText("暂时没有新的运单=_=");
				  tv_describe.setTextColor(getResources().getColor(R.color.text_hint));
				  tv_event.setVisibility(View.GONE); //暂时没有新的运单
            }else {
                ToastUtils.showShort("已加载全部数据");
                // Example: page 3 comes back empty with nowpage 3, so page becomes 2 and the next
                // load-more asks for page 3 again.
                page = nowpage - 1;
            }
        }
    }
    
    /**
     * Posts the entered code with the order id; on success it shows the server's message and
     * reloads page 1 by calling service directly, bypassing the ifrequest check in reFresh.
     */
    public void comfirmDelivery(String code,String order_id){
        	HttpCilent.posttoken(NdjdriverContants.CONFIRMDELIVERY, deliveryParam(code,order_id), new TextHttpResponseHandler(){
        		@Override
        		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        			// Of the failures, only a no-network status gives a message; others pass
        			// silently.
        			if(statusCode == NdjdriverCode.NO_NETWORK){
        			ToastUtils.showLong("网络异常");
        			}
        		}

        		@Override
        		public void onSuccess(int statusCode, Header[] headers, String responseString) {

        			Log.v("text", "responseStringlookquote  : " + responseString);
        			if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
        				 ToastUtils.showLong(Utils.httpinfo(responseString).get("info"));
        				 // Resetting the list makes the reply to service replace the rows instead
        				 // of appending to them.
        				 arraylist = new ArrayList<>();//清空相关信息
        		         page = 1;
        		         service();
        		    } else {
        		    	 ToastUtils.showLong(Utils.httpinfo(responseString).get("info"));
        		    	 Log.v("text", Utils.httpinfo(responseString).get("info"));
        		    }
        		}

        	});
        }

        private RequestParams deliveryParam(String code,String order_id) {
            RequestParams params = new RequestParams();
            params.put("code", code);
            params.put("order_id", order_id);

            return params;
        }
        
    /**
     * The order id is stored for use when the code is submitted.
     */
    public void initPopupImage(String orderId) {
    	// Clears any code left from a previous order before the popup is shown again.
    	gridPasswordView.clearPassword();
        popupImage.setBackgroundDrawable(new BitmapDrawable());//设置背景后pop消失，只需要虚影
        popupImage.setOutsideTouchable(true);
        // Shown at the bottom of the screen; menu only supplies the window to attach to.
        popupImage.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
        // Finishing the entry needs further user taps, which come after this method returns, so
        // the id is in place before comfirmDelivery reads it.
        order_id = orderId;
        
    }
    
    /**
     * Dismisses only when the popup is showing, so both the close icon and the finished entry can
     * call it without checking first.
     */
    private void popupImageDis() {
        if (popupImage.isShowing()) {
            popupImage.dismiss();
        }
    }
}
