/*
 * Shows the driver's balance and a paged list of account records from the ACCOUNTLIST endpoint.
 * The field page drives each request: swipe-to-refresh resets it to 1, load-more adds one, and a
 * failed or empty load steps it back so the same page is asked for again. Each successful reply is
 * parsed with Gson into HeadBean<MoneyBean>. That object supplies the balance text and one page of
 * records, which filllistview either installs as a new list or appends to arraylist.
 */
package com.app.niudaojiadriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.MoneyListAdapter;
import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.MoneyBean;
import com.app.bean.MoneyListBean;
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

/**
 * 余额列表页面
 */
public class WalletMoneyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titlebacklayout;
    private TextView titletext, titlerighttext, tv_charge;
    private SwipeRefreshLayout moneysrl_fragment;
    private MoneyListAdapter adapter;
    private CustomListView list_money;
    private TextView usermoneynub_text;
    /**
     * Rows shown in list_money; while it is empty, filllistview installs a fresh adapter instead
     * of appending.
     */
    private ArrayList<MoneyListBean> arraylist = new ArrayList<MoneyListBean>();
    /**
     * Page number sent as the "page" request parameter, starting at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_money);
        init();
        // init must run first, because the request callbacks use list_money, moneysrl_fragment and
        // usermoneynub_text.
        requestSerivce();
    }

    @Override
    public void init() {

        //刷新
        moneysrl_fragment = (SwipeRefreshLayout) findViewById(R.id.moneysrl_fragment);
        //title
        titletext = (TextView) findViewById(R.id.titletext);
        titletext.setText(R.string.wallet_money);
        titlerighttext = (TextView) findViewById(R.id.titlerighttext);
        titlerighttext.setText(R.string.wallet_movemoney);
        titlerighttext.setOnClickListener(this);
        titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
        titlebacklayout.setOnClickListener(this);
        //列表
        list_money = (CustomListView) findViewById(R.id.list_money);
        View headerView = getLayoutInflater().inflate(R.layout.listviewtop_mmoneylist, null);
        list_money.addHeaderView(headerView);
        adapter = new MoneyListAdapter(this, arraylist);
        list_money.setAdapter(adapter);
        //余额
        usermoneynub_text = (TextView) findViewById(R.id.usermoneynub_text);

        //刷新
        moneysrl_fragment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swapping in an empty list makes the next filllistview take its first-batch
                // branch and build a new adapter, rather than appending page 1 to the old rows.
                if (arraylist.size() > 0) {
                    arraylist = new ArrayList<MoneyListBean>();
                }
                page = 1;
                requestSerivce();
            }
        });
        //加载更多
        list_money.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.v("text", "下拉更多");
                //加载更多时请求接口
                page = page + 1;
                requestSerivce();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebacklayout:
                finish();
                break;
            case R.id.titlerighttext:
                Intent intent = new Intent(this, ExtractMoneyActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void requestSerivce() {
        // Sends the current page plus the token fields that HttpCilent.get adds; both callbacks
        // stop the load-more and refresh indicators before handling the result.
        HttpCilent.get(NdjdriverContants.ACCOUNTLIST, params(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("tag", "================2" + statusCode + "  " + responseString);
                //刷新
                list_money.onLoadMoreComplete();
                moneysrl_fragment.setRefreshing(false);
                //加载更多失败时还原page值
                if (page > 1) {
                    page = page - 1;
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("text", "responseString   " + responseString);
                //刷新
                list_money.onLoadMoreComplete();
                moneysrl_fragment.setRefreshing(false);
                // Load-more is enabled again on any reply that arrives, whatever its status.
                list_money.setCanLoadMore(true);
                // The "status" field decides between parsing the full body and toasting its "info"
                // message.
                if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<HeadBean<MoneyBean>>() {
                    }.getType();
                    HeadBean<MoneyBean> beans = gson.fromJson(responseString, objectType);
                    usermoneynub_text.setText(beans.getData().getUser_money());
                    // nowpage is the page number the server reports for this batch, which
                    // filllistview uses to roll page back when the batch is empty.
                    filllistview(beans.getData().getAccountlist().getData(), beans.getData().getAccountlist().getNowpage());

                } else {
                    ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));

                }

            }
        });
    }

    /**
     * Built anew on each request so it carries the page value at call time; HttpCilent.get then
     * adds the token fields to this same object.
     */
    private RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        return params;
    }

    /**
     * The first non-empty batch becomes arraylist itself under a new adapter; later batches are
     * appended and pushed through updateListView.
     */
    private void filllistview(ArrayList<MoneyListBean> list, int nowpage) {
        //下拉加载更多
        if (!list.isEmpty() && list.size() > 0) {
            if (arraylist.size() == 0) {
                arraylist = list;
                adapter = new MoneyListAdapter(this, arraylist);
                list_money.setAdapter(adapter);
            } else {
                arraylist.addAll(list);
                adapter.updateListView(arraylist);
            }

        } else if (arraylist.size() != 0) {
            //如果返回值为空且界面上已经有数据,则还原page值
            page = nowpage - 1;

        } else {
            // With no rows at all, an adapter over the empty list is still set, so the list shows
            // nothing instead of the rows from before the refresh.
            adapter = new MoneyListAdapter(this, arraylist);
            list_money.setAdapter(adapter);


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with requestCode 1 and non-null data reloads, starting again from page
        // 1.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    if (data != null) {
                        page = 1;
                        requestSerivce();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
