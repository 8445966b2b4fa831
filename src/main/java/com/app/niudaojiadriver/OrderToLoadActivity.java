/*
 * Shows the driver's to-be-loaded orders as a paged list fetched from the server, inside a
 * TextFragment tab. Every reload goes through reFresh, which resets page to 1 and arraylist to an
 * empty list and then calls service. Pull-to-refresh on either swipe layout, onCreateView and
 * onResume all take this path, while load-more bumps page and calls service directly. The reply
 * handlers clear the spinners and the ifrequest flag, then filllistview merges the rows or one of
 * the empty, no-network or login panels is shown. page and arraylist are shared by all these
 * callbacks, so a page request that fails or comes back empty gives its page number back, and
 * deleteOrder reloads after a successful removal.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.adapter.OrderToLoadAdapter;
import com.app.bean.HeadBean;
import com.app.bean.OrderQuoteHeadBean;
import com.app.bean.OrderToLoadBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.CustomListView;
import com.app.custom.TextFragment;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderToLoadActivity extends TextFragment {

	 /**
	  * Set to the fragment whose view was last created; getInstance returns null until
	  * onCreateView has run.
	  */
	 public static OrderToLoadActivity activity;
	    private SwipeRefreshLayout swipeRefreshLayout;
	    private CustomListView lv_order_to_load;
	    /**
	     * Rows shown so far; each reload swaps in an empty list, and that empty size is what tells
	     * filllistview to build a fresh adapter instead of appending.
	     */
	    private ArrayList<OrderToLoadBean> arraylist;
	    private OrderToLoadAdapter adapter;
	    /**
	     * Page last requested, counting from 1; moved forward by load-more and stepped back when
	     * that page fails, is refused or comes back empty.
	     */
	    private int page = 1;
	    /**
	     * True while a list request or deleteOrder is in flight; only reFresh checks it, so a
	     * refresh asked for during a request is dropped rather than queued.
	     */
	    private boolean ifrequest = false;
	    /**
	     * Second swipe layout holding the empty, no-network and login panel; the handlers show
	     * either it or swipeRefreshLayout, never both.
	     */
	    private SwipeRefreshLayout srl_goods_no_data;
	    private ImageView im_image;
	    private TextView tv_describe;
	    private TextView tv_event;
	    
	    
	    public static OrderToLoadActivity getInstance(){
	        return activity;
	    }

		@Override
		public String getTitle() {
			return "待装货";
		}
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	    }

	    private View newsLayout;

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        newsLayout = inflater.inflate(R.layout.activity_order_to_load, container, false);
	        // Published before the first request is sent, so getInstance reaches this instance
	        // while that request is still pending.
	        activity=this;
	        init();
	        // The first page is requested here; onResume also calls reFresh, and the ifrequest
	        // guard drops that second call if this request is still pending.
	        reFresh();
	        return newsLayout;
	        
	    }

	    private void init() {
	        arraylist = new ArrayList<>();
	        swipeRefreshLayout = (SwipeRefreshLayout) newsLayout.findViewById(R.id.sr2_fragment);
	        
	        lv_order_to_load = (CustomListView) newsLayout.findViewById(R.id.lv_order_to_load);
	        srl_goods_no_data = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods_no_data);
	        im_image = (ImageView) newsLayout.findViewById(R.id.im_image);
	        tv_describe = (TextView) newsLayout.findViewById(R.id.tv_describe);
	        tv_event = (TextView) newsLayout.findViewById(R.id.tv_event);

	        // Both layouts run the same reload, so the user can pull on whichever one is visible.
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
	        
	        lv_order_to_load.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	               
	                Intent intent = new Intent(getActivity(), WaybillDetailsActivity.class);
	                // The row is read from the list view, past its header row, so a reload that has
	                // already emptied arraylist still opens the row that was tapped.
	                intent.putExtra("gid", ((OrderToLoadBean) parent.getItemAtPosition(position)).getGood_id());
	                // The details screen also receives 2 under its FROM key; the awaiting-payment
	                // list opens it without this extra.
	                intent.putExtra(WaybillDetailsActivity.FROM, 2);
	                startActivity(intent);
	            }
	        });
	        lv_order_to_load.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
	            @Override
	            public void onLoadMore() {
	                // Load-more does not check ifrequest and keeps the rows already shown; page is
	                // advanced first because param reads it at call time, so after page 1 this
	                // sends page=2.
	                page++;
	                service();
	            }
	        });
	    }

	    /**
	     * Starts over from page 1, but returns at once while a list request or a delete is
	     * pending.
	     */
	    public void reFresh() {
	        if (ifrequest){
	            return;
	        }
	        // The adapter keeps showing the old rows until the reply arrives; the empty list only
	        // marks that filllistview must rebuild.
	        arraylist = new ArrayList<>();
	        page = 1;
	        service();
	    }

		public void onResume(){
	        super.onResume();
	        reFresh();
	    }

	    /**
	     * Sends a GET with the current page; both handlers clear the spinners and ifrequest before
	     * acting on the reply.
	     */
	    private void service() {
	        ifrequest = true;
	        HttpCilent.get(NdjdriverContants.ORDERGOOD, param(), new TextHttpResponseHandler(){

	            @Override
	            public void onFailure(int statusCode, Header[] headers,
	                                  String responseString, Throwable throwable) {
	            	// Once the user has left the screen there is no activity to show the reply in.
	            	if (getActivity() == null) return;
	            	swipeRefreshLayout.setRefreshing(false);
	                srl_goods_no_data.setRefreshing(false);
	                lv_order_to_load.onLoadMoreComplete();
	                ifrequest = false;
	                // Example: a failed request for page 3 leaves page at 2, so the next scroll to
	                // the end asks for page 3 again.
	                if (page > 1) page--;
        			// Only the no-network code switches to the error panel; other failures leave
        			// the current list visible with no message. A load-more's page is given back.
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
                            	// Retry reloads page 1 without going through reFresh, then makes
                            	// the button unclickable so more taps during the request start
                            	// nothing; the next no-network failure makes it clickable again.
                            	arraylist = new ArrayList<>();
                                page = 1;
                                service();
                                tv_event.setClickable(false);
                            }
                        });
        			}
	            }

	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                                  String responseString) {
	                if (getActivity() == null) return;
	                lv_order_to_load.onLoadMoreComplete();
	                swipeRefreshLayout.setRefreshing(false);
	                srl_goods_no_data.setRefreshing(false);
	                ifrequest = false;
	               Log.v("text load", "responseStringlookquote  : " + responseString);
	                // The reply's status picks one of three outcomes: rows for filllistview, the
	                // login panel, or a toast with the server's info text.
	                if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
	                    Gson gson = new Gson();
	                    // The reply is read as a HeadBean wrapping an OrderQuoteHeadBean, whose
	                    // data holds this page's rows and whose nowpage is the page number the
	                    // server reports.
	                    Type objectType = new TypeToken<HeadBean<OrderQuoteHeadBean<OrderToLoadBean>>>() {}.getType();
	                    HeadBean<OrderQuoteHeadBean<OrderToLoadBean>> beans = gson.fromJson(responseString, objectType);
	                    filllistview(beans.getData().getData(), beans.getData().getNowpage());
	                } else if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.UNAUTHORIZED_ACCESS)){
	                	// An unauthorized reply hides the list and shows the server's message with
	                	// a button that opens LoginActivity.
	                	swipeRefreshLayout.setVisibility(View.GONE);
	    				srl_goods_no_data.setVisibility(View.VISIBLE);
	                    im_image.setImageResource(R.mipmap.loaddown);
	                    tv_describe.setText(Utils.httpinfo(responseString).get("info"));
	                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
	                    tv_event.setText("去登录");
	                    tv_event.setVisibility(View.VISIBLE);
	                    tv_event.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            Intent intent = new Intent(getActivity(),LoginActivity.class);
	                            startActivity(intent);
	                        }
	                });
	                } else {
	                    // A refused load-more also gives its page back.
	                    if (page > 1) page--;
	                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
	                }
	            }

	        });
	    }

	    /**
	     * Only the page number is sent, read when service builds the request.
	     */
	    private RequestParams param() {
	        RequestParams params = new RequestParams();
	        params.put("page", page);

	        return params;
	    }
	    
	    
	    /**
	     * Posts the order and goods ids through HttpCilent.posttoken and holds ifrequest
	     * meanwhile, so a pull-to-refresh during the delete is dropped.
	     */
	    public void deleteOrder(final String order_id,String good_id) {
	        ifrequest = true;
	        HttpCilent.posttoken(NdjdriverContants.DELETEGOODORDER, deleteOrderParam( order_id, good_id), new TextHttpResponseHandler(){

	            @Override
	            public void onFailure(int statusCode, Header[] headers,
	                                   String responseString, Throwable throwable) {
	                // A failed delete only releases the flag; no message is shown.
	                ifrequest = false;
	            }

	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                                  String responseString) {
	            	// The flag is cleared before reFresh, otherwise the reload below would be
	            	// dropped by its own guard.
	            	ifrequest = false;
	                Log.v("text all", "responseStringlookquote  : " + responseString);
	                if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
	                	ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
	                	reFresh();//改变状态后从新服务器请求
	                	
	                }else {
	                	ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
	                }
	            }

	        });
	    }

	    private RequestParams deleteOrderParam(String order_id,String good_id) {
	        RequestParams params = new RequestParams();
	        params.put("order_id", order_id);
	        params.put("good_id", good_id);

	        return params;
	    }

	    /**
	     * Merges one page of rows into the view; nowpage is used only when a later page comes back
	     * empty.
	     */
	    private void filllistview(ArrayList<OrderToLoadBean> list, int nowpage) {
	    	if (!list.isEmpty() && list.size() > 0) {
	    		swipeRefreshLayout.setVisibility(View.VISIBLE);
	    		srl_goods_no_data.setVisibility(View.GONE);
	            // An empty arraylist means a reload from page 1: the received list itself becomes
	            // arraylist and gets a new adapter, so later pages are appended into that same
	            // list object.
	            if (arraylist.size() == 0) {
	            	arraylist = list;
	            	adapter = new OrderToLoadAdapter(getActivity(), arraylist);
	            	lv_order_to_load.setAdapter(adapter);
	            } else {  
	            	arraylist.addAll(list);
	            	adapter.updateListView(arraylist);
	            }
	        } else {
	            // An empty first page shows the no-orders panel; an empty later page means the end
	            // of the list was reached.
	            if (page == 1) {
	            	swipeRefreshLayout.setVisibility(View.GONE);
	            	srl_goods_no_data.setVisibility(View.VISIBLE);
	            	  im_image.setImageResource(R.mipmap.nodata);
					  tv_describe.setText("暂时没有新的运单=_=");
					  tv_describe.setTextColor(getResources().getColor(R.color.text_hint));
					  tv_event.setVisibility(View.GONE); //暂时没有新的运单
	            }else {
	                ToastUtils.showShort("已加载全部数据");
	                // Example: page 4 comes back empty with nowpage 4, so page becomes 3 and the
	                // next load-more asks for page 4 again.
	                page = nowpage - 1;
	            }
	        }
	    }

}
