/*
 * Lists the driver's quoted orders, with each row showing the vehicle type, goods name, send time,
 * route, quoted price and a status with an action. A row with order status "-1" gets a delete
 * action that, after a confirm dialog, hands the order to
 * OrderOfferdActivity.getInstance().deleteOrder. A row with status "0" gets a cancel action that,
 * after its dialog, posts to the cancel-offer endpoint through service and param. On success that
 * request asks the same activity instance to reFresh. Confirming either action therefore needs
 * that activity's static instance to be available.
 */
package com.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.HeadBean;
import com.app.bean.OfferGoodsBean;
import com.app.constants.GlobalData;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
import com.app.niudaojiadriver.OrderOfferdActivity;
import com.app.niudaojiadriver.R;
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

public class OrderOfferdAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference; updateListView swaps it, and notifyDataSetChanged makes visible rows
	 * re-run getView against the new list.
	 */
	private ArrayList<OfferGoodsBean> arraylist;

	public OrderOfferdAdapter(Context context,
			ArrayList<OfferGoodsBean> arraylist) {
		this.context = context;
		this.arraylist = arraylist;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(ArrayList<OfferGoodsBean> arrayList) {
		this.arraylist = arrayList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist == null ? null : arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arraylist == null ? 0 : position;
	}

	/**
	 * position is final so the click listeners built below can capture it; they read arraylist
	 * only when clicked, so they use whatever list the adapter holds at that moment.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false lets the row take layout params
			// suited to the parent without being added to it, since the ListView adds rows itself.
			convertView = inflater.inflate(R.layout.listviewitem_offerd,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.im_car_type = (ImageView) convertView
					.findViewById(R.id.im_car_type);
			viewHolder.tv_car_type = (TextView) convertView
					.findViewById(R.id.tv_car_type);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tv_cancle_offer = (TextView) convertView
					.findViewById(R.id.tv_cancle_offer);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			viewHolder.tv_from_place = (TextView) convertView
					.findViewById(R.id.tv_from_place);
			viewHolder.tv_to_place = (TextView) convertView
					.findViewById(R.id.tv_to_place);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Cartype "1" to "5" selects column 1 of row cartype minus one in CAR_TYPE_INFO, plus a
		// matching image; e.g. "5" reads row 4.
		switch (arraylist.get(position).getCartype()) {
		case "1": {
			viewHolder.im_car_type.setImageResource(R.mipmap.weimianbao);
			viewHolder.tv_car_type
					.setText(GlobalData.CAR_TYPE_INFO[0][1]);
			break;
		}
		case "2": {
			viewHolder.im_car_type.setImageResource(R.mipmap.zhongmianbao);
			viewHolder.tv_car_type
					.setText(GlobalData.CAR_TYPE_INFO[1][1]);
			break;
		}
		case "3": {
			viewHolder.im_car_type.setImageResource(R.mipmap.xiaobanche);
			viewHolder.tv_car_type
					.setText(GlobalData.CAR_TYPE_INFO[2][1]);
			break;
		}
		case "4": {
			viewHolder.im_car_type.setImageResource(R.mipmap.dabanche);
			viewHolder.tv_car_type
					.setText(GlobalData.CAR_TYPE_INFO[3][1]);
			break;
		}
		case "5": {
			viewHolder.im_car_type.setImageResource(R.mipmap.xiangche);
			viewHolder.tv_car_type
					.setText(GlobalData.CAR_TYPE_INFO[4][1]);
			break;
		}
		}
		// Only statuses "-1" and "0" set the status text and action; any other status shows
		// neither, so a recycled row keeps nothing of the order it showed before.
		viewHolder.tv_status.setText("");
		viewHolder.tv_cancle_offer.setText("");
		viewHolder.tv_cancle_offer.setOnClickListener(null);
		switch (arraylist.get(position).getOrder_status()) {
		case "-1": {
			// Failed order: offer to delete it
			viewHolder.tv_status.setText(R.string.order_failure);
			viewHolder.tv_cancle_offer.setText("删除订单");
			// A new listener is made on every bind, replacing the one cleared above, so the button
			// acts on the position this row shows now.
			viewHolder.tv_cancle_offer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back button only dismisses; deleting happens solely through the confirm
					// button.
					final MyDialog.Builder builder = new MyDialog.Builder(
							context);
					builder.setTitle("温馨提示")
							.setMessage("确定删除订单吗?")
							.setBackButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setConfirmButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// deleteOrder receives the order id first and the
											// goods id second, the reverse of the argument order
											// service uses below.
											OrderOfferdActivity.getInstance()
													.deleteOrder(
															arraylist
																	.get(position)
																	.getOrder_id(),
															arraylist
																	.get(position)
																	.getGood_id());
											dialog.dismiss();
										}
									}).create()
							.show();
				}
			});
			break;
		}
		case "0": {
			// Pending order: offer to cancel the quote
			viewHolder.tv_status.setText(R.string.order_ing);
			viewHolder.tv_cancle_offer.setText("取消报价");
			viewHolder.tv_cancle_offer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same two-button dialog as the delete case, but the confirm button cancels
					// the quote instead of deleting the order.
					final MyDialog.Builder builder = new MyDialog.Builder(
							context);
					builder.setTitle("温馨提示")
							.setMessage("确定取消报价吗?")
							.setBackButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setConfirmButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// service takes the goods id first, then the order id,
											// and sends them as the good_id and order_id request
											// fields.
											service(arraylist
													.get(position).getGood_id(),
															arraylist
															.get(position)
															.getOrder_id());
											dialog.dismiss();
										}
									}).create()
							.show();
				}
			});
			break;
		}
		}
		viewHolder.tv_name
				.setText(arraylist.get(position).getGood_petname());
		// HH is the 24-hour clock, so an afternoon time shows as e.g. 14:05.
		viewHolder.tv_time.setText(Utils.tofromedata(Integer
				.parseInt(arraylist.get(position).getSend_time()),
				"MM月dd日 HH:mm"));
		// Both route strings are city, district and place joined directly with no separator.
		viewHolder.tv_from_place.setText(arraylist.get(position).getFrom_city()+arraylist.get(position).getFrom_districtname()+arraylist.get(position).getFrom_name());
		viewHolder.tv_to_place.setText(arraylist.get(position).getTo_city()+arraylist.get(position).getTo_districtname()+arraylist.get(position).getTo_name());
		// The offer price is shown verbatim after the ￥ sign, with no rounding or number
		// formatting.
		viewHolder.tv_money.setText("￥"+arraylist.get(position).getOffer_price());
		return convertView;
	}

	static class ViewHolder {
		ImageView im_car_type;
		TextView tv_car_type, tv_name, tv_time, tv_money,tv_cancle_offer,tv_status,tv_from_place,tv_to_place;
	}
	
	// Cancels the driver's quote for the given goods/order
	private void service(String good_id, String order_id) {
		// A failure only shows a toast; the list is not refreshed.
		HttpCilent.posttoken(NdjdriverContants.CANCLEGOODOFFER,
				param(good_id, order_id),
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.v("text", "responseStringlookquote  : "
								+ responseString);
						// Utils.httpinfo parses the response on each lookup, and a status equal to
						// NdjdriverCode.SUCCESS triggers the activity refresh. The info text is
						// toasted in either branch, so the user always sees the server's message.
						if (Utils.httpinfo(responseString).get("status")
								.equals(NdjdriverCode.SUCCESS)) {
							Gson gson = new Gson();
							Type objectType = new TypeToken<HeadBean>() {
							}.getType();
							HeadBean bean = gson.fromJson(responseString,
									objectType);
							// The reload goes through the activity's static instance, so the list
							// is refetched by that activity rather than by this adapter.
							OrderOfferdActivity.getInstance().reFresh();
							ToastUtils.showShort(Utils.httpinfo(responseString)
									.get("info"));

						} else {
							ToastUtils.showShort(Utils.httpinfo(responseString)
									.get("info"));
						}
					}
				});

	}
	
	/**
	 * Packs the two ids under the form keys good_id and order_id for the cancel-offer post.
	 */
	private RequestParams param(String good_id, String order_id) {
		RequestParams params = new RequestParams();
		params.put("good_id", good_id);
		params.put("order_id", order_id);
		return params;
	}
}
