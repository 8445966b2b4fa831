/*
 * Shows the driver's orders awaiting delivery as a paged, pull-to-refresh list, and lets the
 * driver confirm a delivery by typing a code into a popup keypad. Every list load goes through
 * service(), which sends the current page number. Its reply either feeds filllistview or swaps the
 * list for a status panel (no data, network retry or login). The shared state is arraylist, page
 * and the ifrequest flag: each reload first empties arraylist and sets page to 1, so filllistview
 * replaces the rows instead of appending them. The popup is opened by initPopupImage with an order
 * id, and a finished code entry is posted by comfirmDelivery, which reloads from page 1 on
 * success.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.OrderToDeliveryAdapter;
import com.app.bean.HeadBean;
import com.app.bean.OrderQuoteHeadBean;
import com.app.bean.OrderToDeliveryBean;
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

public class OrderToDeliveryActivity extends TextFragment implements OnClickListener {
	/**
	 * Set to the instance each time its view is created; getFragment returns null until the first
	 * onCreateView.
	 */
	public static OrderToDeliveryActivity fragment;
	private View newsLayout;
	private ArrayList<OrderToDeliveryBean> arraylist;
	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomListView lv_order_delivery;
	private OrderToDeliveryAdapter adapter;
	/**
	 * Page number sent with each load, starting at 1; load-more raises it before the request and
	 * the failure paths lower it again.
	 */
	private int page = 1;
	/**
	 * True while a list request is in flight; only reFresh checks it, so load-more, retry, the
	 * detail result and a confirmed delivery all start a request regardless.
	 */
	private boolean ifrequest = false;
	private ImageView im_image, im_delete_sms;
	private TextView tv_describe, tv_event;
	private SwipeRefreshLayout srl_goods_no_data;
	private GridPasswordView gridPasswordView;
	private View imgEntryView;
	private PopupWindow popupImage;
	private final static int INTENT_DELIVERY_BILL_DETAIL = 0;
	/**
	 * Order whose delivery code the popup is collecting; set by initPopupImage and read when the
	 * code entry finishes.
	 */
	String order_id;
	private RelativeLayout menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static OrderToDeliveryActivity getFragment() {
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newsLayout = inflater.inflate(R.layout.activity_order_to_delivery, container, false);
		fragment = this;
		// init must run before reFresh, because service's reply handlers use the views it looks
		// up. onResume then calls reFresh again, and the ifrequest flag makes that second call do
		// nothing while this first load is pending.
		init();
		reFresh();
		return newsLayout;
	}

	private void init() {
		arraylist = new ArrayList<OrderToDeliveryBean>();
		swipeRefreshLayout = (SwipeRefreshLayout) newsLayout.findViewById(R.id.sr2_fragment);
		lv_order_delivery = (CustomListView) newsLayout.findViewById(R.id.lv_order_delivery);
		// The adapter starts with this empty list; later rows reach it only through updateListView
		// in filllistview.
		adapter = new OrderToDeliveryAdapter(getActivity(), arraylist);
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
				// The row is read from the list view, past its header row, so a reload that has
				// already emptied arraylist still opens the row that was tapped.
				intent.putExtra("gid", ((OrderToDeliveryBean) parent.getItemAtPosition(position)).getGood_id());
				intent.putExtra(WaybillDetailsActivity.FROM,2);
				// Request code 0 lets onActivityResult reload the list when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent, INTENT_DELIVERY_BILL_DETAIL);
			}
		});
		lv_order_delivery.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page++;
				service();
			}
		});

		// The popup content is inflated once here and reused each time initPopupImage opens it.
		imgEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sms_confirm, null);
		im_delete_sms = (ImageView) imgEntryView.findViewById(R.id.im_delete_sms);
		im_delete_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupImageDis();
			}
		});
		gridPasswordView = (GridPasswordView) imgEntryView.findViewById(R.id.passwordedit);
		// Digits stay visible as they are typed instead of being masked.
		gridPasswordView.setPasswordVisibility(true);
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onTextChanged(String psw) {

			}

			@Override
			public void onInputFinish(String psw) {
				popupImageDis();
				// The code is trimmed and sent with the order_id stored by the last initPopupImage
				// call; the popup is closed first.
				comfirmDelivery(psw.trim(), order_id);

			}
		});

		// The final true makes the popup focusable so its keypad can take input.
		popupImage = new PopupWindow(imgEntryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		menu = (RelativeLayout) newsLayout.findViewById(R.id.menu);
	}

	public void reFresh() {
		if (!ifrequest) {
			// Only the field is replaced; the adapter keeps showing the old rows until
			// filllistview hands it the new list. An empty arraylist is what makes filllistview
			// replace the rows rather than append to them.
			arraylist = new ArrayList<OrderToDeliveryBean>();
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
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case INTENT_DELIVERY_BILL_DETAIL:
				arraylist = new ArrayList<OrderToDeliveryBean>();
				page = 1;
				service();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public String getTitle() {
		return "待送达";
	}

	private void service() {

		// Cleared by each reply handler that gets past the activity check, which lets reFresh
		// start loads again.
		ifrequest = true;
		HttpCilent.get(NdjdriverContants.ORDERINGGOOD, param(), new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] arg1, String responsestring, Throwable arg3) {
				// Once the user has left the screen there is no activity to show the reply in.
				if (getActivity() == null) return;
				swipeRefreshLayout.setRefreshing(false);
				srl_goods_no_data.setRefreshing(false);
				lv_order_delivery.onLoadMoreComplete();
				ifrequest = false;
				if (page > 1) page--;
				// Only the no-network code switches to the retry panel. Other failures just stop
				// the spinners; a load-more's page is given back.
				if (statusCode == NdjdriverCode.NO_NETWORK) {
					swipeRefreshLayout.setVisibility(View.GONE);
					srl_goods_no_data.setVisibility(View.VISIBLE);
					im_image.setImageResource(R.mipmap.loaddown);
					tv_describe.setText("网络连接超时，请查看网络……");
					tv_describe.setTextColor(getResources().getColor(R.color.app_red));
					tv_event.setText("重试");
					tv_event.setVisibility(View.VISIBLE);
					// The retry button is made clickable on each failure, and one tap disables it,
					// so repeated taps don't fire extra requests.
					tv_event.setClickable(true);
					tv_event.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							arraylist = new ArrayList<OrderToDeliveryBean>();
							page = 1;
							service();
							tv_event.setClickable(false);
						}
					});
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, String responseString) {
				if (getActivity() == null) return;
				lv_order_delivery.onLoadMoreComplete();
				swipeRefreshLayout.setRefreshing(false);
				srl_goods_no_data.setRefreshing(false);
				ifrequest = false;
				Log.v("text delivery", "responseStringlookquote  : " + responseString);
				// A 1000 status is parsed as a page of orders. A 9998 status shows the server's
				// info text with a login button, and any other status only toasts the info text and
				// gives a load-more's page back.
				if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)) {
					Gson gson = new Gson();
					Type objectType = new TypeToken<HeadBean<OrderQuoteHeadBean<OrderToDeliveryBean>>>() {
					}.getType();
					HeadBean<OrderQuoteHeadBean<OrderToDeliveryBean>> beans = gson.fromJson(responseString, objectType);
					// Passes the rows and the server's current page number; filllistview uses
					// nowpage only when a later page comes back empty.
					filllistview(beans.getData().getData(), beans.getData().getNowpage());
				} else if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.UNAUTHORIZED_ACCESS)) {
					swipeRefreshLayout.setVisibility(View.GONE);
					srl_goods_no_data.setVisibility(View.VISIBLE);
					im_image.setImageResource(R.mipmap.loaddown);
					tv_describe.setText(Utils.httpinfo(responseString).get("info"));
					tv_describe.setTextColor(getResources().getColor(R.color.app_red));
					tv_event.setText("去登录");
					tv_event.setVisibility(View.VISIBLE);
					tv_event.setClickable(true);
					tv_event.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
							// One tap disables the login button until another login reply
							// re-enables it.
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

	private RequestParams param() {
		RequestParams params = new RequestParams();
		// The page number is the only parameter sent.
		params.put("page", page);
		return params;
	}

	private void filllistview(ArrayList<OrderToDeliveryBean> list, int nowpage) {
		// An empty page 1 means there are no orders at all; an empty later page means the list has
		// run past its end.
		if (list.isEmpty() || list.size() <= 0) {
			if (page == 1) {
				swipeRefreshLayout.setVisibility(View.GONE);
				srl_goods_no_data.setVisibility(View.VISIBLE);
				im_image.setImageResource(R.mipmap.nodata);
				tv_describe.setText("暂时没有新的运单=_=");
				tv_describe.setTextColor(getResources().getColor(R.color.text_hint));
				tv_event.setVisibility(View.GONE);
			} else {
				ToastUtils.showShort("已加载全部数据");
				// Example: load-more asked for page 3 and the server replies nowpage 3 with no
				// rows, so page drops to 2 and the next load-more asks for 3 again.
				page = nowpage - 1;
			}
		} else {
			// A non-empty page also undoes a no-network or login panel shown earlier.
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			srl_goods_no_data.setVisibility(View.GONE);
			// Example: after a reload arraylist is empty, so a page 1 of 10 rows becomes the list
			// itself; page 2's 10 rows are then appended for 20 in all.
			if (arraylist.size() == 0) {
				arraylist = list;
				adapter.updateListView(arraylist);
			} else {
				arraylist.addAll(list);
				adapter.updateListView(arraylist);
			}
		}
	}

	public void comfirmDelivery(String code, String order_id) {
		HttpCilent.posttoken(NdjdriverContants.CONFIRMDELIVERY, deliveryParam(code, order_id),
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] arg1, String responseString, Throwable arg3) {
						// Other failures pass without a message, and by now the popup is already
						// closed.
						if (statusCode == NdjdriverCode.NO_NETWORK)
							ToastUtils.showLong("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] arg1, String responseString) {
						Log.v("text", "responseStringlookquote  : " + responseString);
						// On success the list reloads from page 1 without checking ifrequest;
						// otherwise only the server's info text is shown and the list is left as
						// it is.
						if (Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)) {
							ToastUtils.showLong(Utils.httpinfo(responseString).get("info"));
							arraylist = new ArrayList<OrderToDeliveryBean>();
							page = 1;
							service();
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

	public void initPopupImage(String order_id) {// 订单完成
		gridPasswordView.clearPassword();
		// The background drawable lets the outside-touch setting take effect, so a tap outside the
		// popup closes it.
		popupImage.setBackgroundDrawable(new BitmapDrawable());
		popupImage.setOutsideTouchable(true);
		// Shown in the menu layout's window at the bottom; since the popup is sized to match its
		// parent, it covers the screen.
		popupImage.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
		this.order_id = order_id;
	}

	private void popupImageDis() {
		// Both the close icon and a finished code entry come here, and dismiss is called only when
		// the popup is showing.
		if (popupImage.isShowing()) {
			popupImage.dismiss();
		}
	}
}
