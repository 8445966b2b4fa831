/*
 * Lists the driver's notifications page by page from NOTIFYLIST, with pull-to-refresh, load-more
 * on scrolling and a placeholder view for no data or errors. The page field is the shared cursor:
 * refresh resets it to 1, load-more advances it, param() sends it, and filllistview or a failed
 * response moves it back. Results land in arraylist, which backs a MessageAdapter created whenever
 * a non-empty page arrives while the list is empty. Tapping an item fires a separate mark-read
 * request and, for pickup or cancellation notices, opens the waybill details for the goods id.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.MessageAdapter;
import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.MessageBean;
import com.app.bean.OrderQuoteHeadBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.CustomListView;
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

public class MineMessageActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout titlebacklayout;
    private TextView titletext;
    private AnimationDrawable animationDrawable;
    private ImageView im_image;
    private TextView tv_describe,tv_event;//第一个是提示内容，第二个是点击事件
    /**
     * swipeRefreshLayout wraps the message list and srl_goods_no_data the placeholder image and
     * text. Both refresh the same way, and the code swaps their visibility between the data,
     * no-data and no-network states.
     */
    private SwipeRefreshLayout swipeRefreshLayout,srl_goods_no_data;
    private CustomListView list_message;
    private ArrayList<MessageBean> arraylist=new ArrayList<MessageBean>();
    private MessageAdapter adapter;
    /**
     * 1-based page sent with the next list request; param() reads it when the request is built.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        init();

    }

    @Override
    public void init() {
        titletext = (TextView) findViewById(R.id.titletext);
        titletext.setText(R.string.mine_message);
        titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
        titlebacklayout.setOnClickListener(this);
        list_message = (CustomListView) findViewById(R.id.list_message);
        list_message.setCanLoadMore(true);
        im_image = (ImageView) findViewById(R.id.im_image);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_event = (TextView) findViewById(R.id.tv_event);
        tv_event.setOnClickListener(this);
        srl_goods_no_data = (SwipeRefreshLayout) findViewById(R.id.srl_goods_no_data);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_fragment);
        // The placeholder starts with the loading animation while the first request runs. Later
        // states replace the image with loaddown or nodata.
        im_image.setImageResource(R.drawable.loading);
        animationDrawable = (AnimationDrawable) im_image.getDrawable();
        animationDrawable.start();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_fragment);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_normal, R.color.tab_normal, R.color.tab_normal, R.color.tab_normal);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                // Both pull-to-refresh handlers reset to page 1 and empty the list (telling the
                // adapter) before requesting. filllistview then sees size 0 and builds a new adapter.
                arraylist.removeAll(arraylist);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestSerivce();
            }
        });
        srl_goods_no_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                arraylist.removeAll(arraylist);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestSerivce();
            }
        });
        list_message.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.v("text","下拉更多");
                // page is advanced before the request. filllistview rolls it back when the page
                // comes back empty, and a failed or refused request rolls it back as well.
                page++;
                requestSerivce();
            }
        });
        list_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入详情页面将消息
                Log.i("text"," arraylist.get(position - 1).getNotify_id()  :   "+arraylist.get(position-1).getNotify_id());
                // Item positions are one ahead of arraylist indexes, so position 1 reads
                // arraylist[0]. The mark-read request is sent before navigating, and its outcome
                // does not affect what opens.
                requestSerivceread(arraylist.get(position - 1).getNotify_id());
                Intent intent=new Intent();
                // Pickup and cancellation notices both open WaybillDetailsActivity with FROM set
                // to 2 and the goods id from key_values as "gid". Any other name is only marked
                // read.
                switch(arraylist.get(position - 1).getName()){
                    case "take_good"://取货
                        intent.setClass(MineMessageActivity.this,WaybillDetailsActivity.class);
                        intent.putExtra(WaybillDetailsActivity.FROM,2);
                        intent.putExtra("gid",arraylist.get(position - 1).getKey_values().getGood_id());
                        startActivity(intent);
                        break;
                    case "cancle_goodorder"://取消
                        intent.setClass(MineMessageActivity.this,WaybillDetailsActivity.class);
                        intent.putExtra(WaybillDetailsActivity.FROM,2);
                        intent.putExtra("gid",arraylist.get(position - 1).getKey_values().getGood_id());
                        startActivity(intent);
                        break;
                }
            }
        });
        // The first load uses page 1, the initial value of page.
        requestSerivce();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebacklayout:
                finish();
                break;
            case R.id.tv_event://重试
                // Retry reuses the current page value, which the failure handling has already
                // rolled back.
                requestSerivce();
                break;
        }
    }
    //网络请求
    @Override
    public void requestSerivce() {
        // GET NOTIFYLIST with the current page. Both callbacks first stop the refresh spinners and
        // the load-more footer so the list never stays in a loading state.
        HttpCilent.get(NdjdriverContants.NOTIFYLIST, param(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                list_message.onLoadMoreComplete();
                swipeRefreshLayout.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                tv_event.setClickable(true);
                // Undoes the load-more increment, e.g. a failed request for page 3 leaves page at
                // 2 so the next load-more asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                // Only the no-network code switches to the placeholder view with a visible retry.
                // Other failures update the placeholder image and text but hide retry and leave
                // the views' visibility as it was.
                if (statusCode == NdjdriverCode.NO_NETWORK) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    srl_goods_no_data.setVisibility(View.VISIBLE);
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText("网络连接超时，请查看网络……");
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setVisibility(View.VISIBLE);
                    tv_event.setText("重试");
                } else {
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_describe.setText("网络连接失败，请重试……");
                    tv_describe.setTextColor(getResources().getColor(R.color.app_red));
                    tv_event.setVisibility(View.GONE);
                    tv_event.setText("重试");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tv_event.setClickable(true);
                swipeRefreshLayout.setRefreshing(false);
                srl_goods_no_data.setRefreshing(false);
                list_message.onLoadMoreComplete();
                // Load-more is enabled again after every successful response, including an empty
                // page.
                list_message.setCanLoadMore(true);
                Log.v("text", "responseString  : " + responseString + "  statusCode  : " + statusCode);
                // Status "1000" means success. Any other status shows the server's "info" message,
                // rolls a load-more page back and offers retry without touching the list.
                if ((Utils.httpinfo(responseString).get("status")).equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    // The body is parsed as HeadBean wrapping OrderQuoteHeadBean of MessageBean.
                    // The inner data list and the server's nowpage go to filllistview.
                    Type objectType = new TypeToken<HeadBean<OrderQuoteHeadBean<MessageBean>>>() {
                    }.getType();
                    HeadBean<OrderQuoteHeadBean<MessageBean>> beans = gson.fromJson(responseString, objectType);
                    //接取成功后填充方法（）
                    Log.v("text","arraylistsize  :  "+arraylist.size());
                    Log.v("text","adapter  :  "+String.valueOf(adapter));
                    filllistview(beans.getData().getData(),beans.getData().getNowpage());
                } else {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
                    if (page > 1) {
                        page--;
                    }
                    im_image.setImageResource(R.mipmap.loaddown);
                    tv_event.setVisibility(View.VISIBLE);
                    tv_event.setClickable(true);
                    tv_event.setText("重试");
                }
            }
        });
    }
    private RequestParams param(){
        RequestParams params=new RequestParams();
        // The page is sent as a string, read when the params are built, so page must be set before
        // requestSerivce is called.
        params.put("page",page+"");
        return params;
    }
    /**
     * Merges one page into the list. An empty page with items already shown keeps them and sets
     * page to nowpage - 1, e.g. an empty nowpage 4 gives page 3, so the next load-more asks for 4
     * again. An empty page with nothing shown switches to the no-data view. A non-empty page shows
     * the list and becomes the first page or is appended.
     */
    private void filllistview(ArrayList<MessageBean> list,int nowpage){
        if (list.isEmpty() || list.size() <= 0) {
            if (arraylist.size() != 0) {
                adapter.updateListView(arraylist);
                page = nowpage - 1;
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                srl_goods_no_data.setVisibility(View.VISIBLE);
                im_image.setImageResource(R.mipmap.nodata);
                tv_describe.setText("暂时没有新的消息=_=");
                tv_describe.setTextColor(getResources().getColor(R.color.text_hint));
                tv_event.setVisibility(View.GONE);
            }
        } else {
            srl_goods_no_data.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            if (arraylist.size() == 0) {
                // The response list object itself becomes arraylist, and an adapter is created
                // over it. Adapters are only created here, so any non-empty arraylist implies
                // adapter is set, which the updateListView calls rely on.
                arraylist = list;
                adapter = new MessageAdapter(this, arraylist, this);
                list_message.setAdapter(adapter);
            } else {
                arraylist.addAll(list);
                adapter.updateListView(arraylist);
            }
        }
    }
    //标记消息已读
    public void requestSerivceread(String notify_id) {
        HttpCilent.posttoken(NdjdriverContants.NOTIFYREAD, paramread(notify_id), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("text", "read  : " + responseString + "  statusCode  : " + statusCode);
                if ((Utils.httpinfo(responseString).get("status")).equals(NdjdriverCode.SUCCESS)) {
                }
            }
        });
    }
    private RequestParams paramread(String notify_id) {
        RequestParams params = new RequestParams();
        params.put("notify_id", notify_id);
        return params;
    }
}
