/*
 * Shows a paged list of OfferGoodsBean rows fetched from the OFFERGOODS endpoint, with
 * pull-to-refresh, load-more and a fallback panel for empty, no-network and unauthorized replies.
 * reFresh, load-more and the retry button all call service, which sends the current page. Its
 * reply handler either fills or extends the list through filllistview, or switches to the panel.
 * The fields page, arraylist and ifrequest are shared by these paths and carry the paging state
 * between one request and its reply. Tapping a row opens WaybillDetailsActivity, and deleteOrder
 * posts a deletion and reloads on success.
 */
package com.app.niudaojiadriver;

import android.app.Activity;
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

import com.app.adapter.OrderOfferdAdapter;
import com.app.bean.HeadBean;
import com.app.bean.OfferGoodsBean;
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
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderOfferdActivity extends TextFragment {
    private SwipeRefreshLayout srl_goods,srl_goods_no_data;
    private View newsLayout;  //view.inflate()实现一个布局加载器,将布局转化为View或对象
    private CustomListView lv_order_offerd;
    /**
     * The 1-based page sent by param; load-more raises it, reFresh and retry reset it to 1, and
     * failed or non-success replies to a later page step it back.
     */
    private int page = 1;
    /**
     * Rows shown so far; a fresh empty list tells filllistview that the next non-empty reply
     * starts over with a new adapter instead of appending.
     */
    private ArrayList<OfferGoodsBean> arraylist;
    private OrderOfferdAdapter adapter;
    /**
     * True from the start of service until either callback runs; reFresh and load-more both do
     * nothing while it is set.
     */
    private boolean ifrequest = false;
    /**
     * Set in onCreateView to the instance whose view was built last, so getInstance returns null
     * until a view has been created.
     */
    public static OrderOfferdActivity activity;
    private static final int INTENT_OFFER_BILL_DETAIL = 0;
    private ImageView im_image;
    private TextView tv_describe,tv_event;

    public static OrderOfferdActivity getInstance() {
        return activity;
    }
    @Override
    public String getTitle() {
        return "已报价";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        newsLayout = inflater.inflate(R.layout.activity_order_offersd,container,false);
        activity = this;
        // init must find the views before the request is started, because both reply callbacks use
        // srl_goods, the list and the panel views.
        init();
        // This starts the first load and sets ifrequest, so the reFresh in the onResume that
        // follows is skipped while that request is still running.
        reFresh();
        return newsLayout;
    }

    private void init(){
        arraylist =new ArrayList<>();
        srl_goods = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods);
        lv_order_offerd = (CustomListView) newsLayout.findViewById(R.id.lv_order_offerd);
        srl_goods_no_data = (SwipeRefreshLayout) newsLayout.findViewById(R.id.srl_goods_no_data);
        im_image = (ImageView) newsLayout.findViewById(R.id.im_image);
        tv_describe = (TextView) newsLayout.findViewById(R.id.tv_describe);
        tv_event = (TextView) newsLayout.findViewById(R.id.tv_event);
        // Both swipe layouts reload the same way, so a pull works on whichever layout is visible,
        // the list or the empty/error panel.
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

        lv_order_offerd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the list view, past its header row, so a reload that has
                // already emptied arraylist still opens the row that was tapped.
                Intent intent = new Intent(getActivity(),WaybillDetailsActivity.class);
                OfferGoodsBean bean = (OfferGoodsBean) parent.getItemAtPosition(position);
                intent.putExtra("gid",bean.getGood_id());
                intent.putExtra("start_lat",bean.getFrom_lat());
                intent.putExtra("start_lng",bean.getFrom_lng());
                intent.putExtra("end_lat",bean.getTo_lat());
                intent.putExtra("end_lng",bean.getTo_lng());
                intent.putExtra(WaybillDetailsActivity.FROM,1);
                startActivityForResult(intent,INTENT_OFFER_BILL_DETAIL);
            }
        });

        lv_order_offerd.setOnLoadListener(new CustomListView.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                // Load-more advances the page and appends to the current list; while another
                // request is in flight it is skipped, and that request's reply ends the footer.
                if (ifrequest) return;
                page++;
                service();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen reloads the list; a cancelled return
        // leaves the rows and page as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INTENT_OFFER_BILL_DETAIL:
                    reFresh();
                    break;
                default:
            }
        }
    }

    /**
     * Starts over from page 1 with an empty list, so the reply replaces the rows instead of adding
     * to them; the call is dropped while a request is in flight.
     */
    public void reFresh() {
        if(!ifrequest) {
            arraylist = new ArrayList<>();
            page = 1;
            service();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, unless the request started by onCreateView is
        // still pending.
        reFresh();
    }

    public void service() {
        // Setting this before the asynchronous get is what blocks a second reFresh or load-more
        // until one of the callbacks clears it.
        ifrequest = true;
        HttpCilent.get(NdjdriverContants.OFFERGOODS, param(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Once the user has left the screen there is no activity to show the reply in.
                if (getActivity() == null) return;
                Log.i("tag", "=========throwable "+throwable.getMessage());
                // Both refresh spinners and the load-more footer are stopped on failure as well as
                // on success, so the list never stays in a loading state, and a failed load-more
                // gives its page back. The error panel is shown only when the status code equals
                // NO_NETWORK.
                srl_goods.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                lv_order_offerd.onLoadMoreComplete();
                ifrequest = false;
                if (page > 1) page--;
                if (statusCode == NdjdriverCode.NO_NETWORK) {
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText("网络连接超时，请查看网络……");
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("重试");
                    tv_event.setVisibility(View.VISIBLE);
                    tv_event.setClickable(true);
                    // Retry resets the page and list like reFresh but calls service directly,
                    // without checking ifrequest, and then disables itself until the panel is set
                    // up again.
                    tv_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            arraylist = new ArrayList<OfferGoodsBean>();
                            page = 1;
                            service();
                            tv_event.setClickable(false);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (getActivity() == null) return;
                lv_order_offerd.onLoadMoreComplete();
                srl_goods.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                ifrequest = false;
                Log.v("text offer", "responseStringlookquote  : " + responseString);
                // Status "1000" carries data, "9998" switches to the empty panel with a login
                // prompt, and any other status only shows the server's info as a toast. The list
                // is left unchanged in the last case and a load-more's page is given back.
                if ((Utils.httpinfo(responseString).get("status")).equals(NdjdriverCode.SUCCESS)) {
                    // The reply is parsed as HeadBean wrapping OrderQuoteHeadBean, whose getData
                    // gives the page's rows and getNowpage the page number the server reports.
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<HeadBean<OrderQuoteHeadBean<OfferGoodsBean>>>() {
                    }.getType();
                    HeadBean<OrderQuoteHeadBean<OfferGoodsBean>> beans = gson.fromJson(responseString, objectType);
                    filllistview(beans.getData().getData(),beans.getData().getNowpage());
                } else if ((Utils.httpinfo(responseString).get("status")).equals(NdjdriverCode.UNAUTHORIZED_ACCESS)) {
                    srl_goods.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    // The panel text comes from the server's info field rather than a fixed
                    // message.
                    tv_describe.setText(Utils.httpinfo(responseString).get("info"));
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setText("去登录");
                    tv_event.setVisibility(View.VISIBLE);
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
                    if (page > 1) page--;
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                }
            }
        });
    }

    /**
     * Only the page number is sent, so all paging state lives in the page field at the time
     * service is called.
     */
    private RequestParams param() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        return params;
    }

    /**
     * Fills the list from one page of results, or handles an empty page, whose meaning depends on
     * the current page.
     */
    private void filllistview(ArrayList<OfferGoodsBean> list,int nowpage) {
        if (!list.isEmpty() && list.size() > 0) {
            srl_goods.setVisibility(View.VISIBLE);
            srl_goods_no_data.setVisibility(View.GONE);
            // After reFresh or retry, arraylist is empty, so page 1 takes the server list as its
            // own backing list and gets a new adapter. Later pages are appended, so 10 rows
            // followed by 10 more show 20 rows through updateListView.
            if (arraylist.size() == 0) {
                arraylist = list;
                adapter = new OrderOfferdAdapter(getActivity(), arraylist);
                lv_order_offerd.setAdapter(adapter);
                Log.i("tag", "============1111");
            } else {
                arraylist.addAll(list);
                adapter.updateListView(arraylist);
                Log.i("tag", "============2222");
            }
        }else {
            // An empty first page means there are no rows at all, so the list is hidden and the
            // no-data panel is shown with the retry button hidden.
            if (page == 1){
                srl_goods.setVisibility(View.GONE);
                srl_goods_no_data.setVisibility(View.VISIBLE);
                im_image.setImageResource(R.mipmap.nodata);
                tv_describe.setText("暂时没有新的运单=_=");
                tv_describe.setTextColor(getResources().getColor(R.color.text_hint));
                tv_event.setVisibility(View.GONE);
            }else {
                ToastUtils.showShort("已加载全部数据");
                // An empty later page means the end was reached. If page is 3 and the server
                // reports nowpage 3, page drops to 2, so the next load-more asks for page 3 again.
                page = nowpage-1;
            }

        }
    }
    /**
     * Posts the order and goods ids with posttoken. On success it shows the server's info and
     * reloads from page 1; any other status shows only the info, and a network failure shows a
     * fixed toast.
     */
    public void deleteOrder(String order_id,String good_id){
        HttpCilent.posttoken(NdjdriverContants.DELETEGOODORDER, deleteOrderParam(order_id,good_id), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort("网络异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text all", "responseStringlookquote  : " + responseString);
                if ((Utils.httpinfo(responseString).get("status")).equals(NdjdriverCode.SUCCESS)) {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                    // This goes through reFresh, so if a list request is already pending the
                    // reload after a deletion is skipped.
                    reFresh();
                }else {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                }
            }
        });
    }

    /**
     * Builds the form parameters for deleteOrder from the two ids exactly as given.
     */
    private RequestParams deleteOrderParam(String order_id,String good_id){
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        params.put("good_id", good_id);
        return params;
    }



}
