/*
 * Binds a driver's order list to a ListView, choosing one of four row layouts from each order's
 * status and, for failed orders, from its selection status. getItemViewType maps an order to a
 * type. getView then inflates or recycles the matching layout, keeps a holder in the view tag, and
 * fills in the text, the car-type icon and the buttons for that status. The buttons open a
 * MyDialog confirmation that deletes an order through the fragment returned by
 * OrderAllActivity.getFragment(), starts a phone call, or posts a cancel request through
 * cancleService. The list field is read both when binding and again when a click happens.
 */
package com.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.HeadBean;
import com.app.bean.OrderAllBean;
import com.app.constants.GlobalData;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
import com.app.niudaojiadriver.OrderAllActivity;
import com.app.niudaojiadriver.R;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.app.widget.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Each row's look and behaviour depend only on string fields of OrderAllBean: order_status,
 * selected_status and cartype.
 */
public class OrderAllAdapter extends BaseAdapter {

	/**
	 * Used to build every MyDialog and to start the call intents when a call is confirmed.
	 */
	private Context context; 
	/**
	 * Backing data, held by reference rather than copied, and it must be non-null because getCount
	 * calls size() on it. Click handlers read this field when clicked, so they see whatever list
	 * updateListView last installed.
	 */
	private ArrayList<OrderAllBean> arraylist;
	private LayoutInflater inflater;
	
	/**
	 * View type ids must stay within 0 to getViewTypeCount()-1 because ListView uses them to pick
	 * a recycle pool. TYPE_ONE uses the offerd layout, TYPE_TWO the load layout, TYPE_THREE the
	 * delivery layout and TYPE_FOUR the willfinish layout.
	 */
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;
	private final int TYPE_THREE = 2;
	private final int TYPE_FOUR = 3;
	public OrderAllAdapter(Context context,ArrayList<OrderAllBean> arraylist){
		this.context = context;
		this.arraylist = arraylist;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps in a new list and asks the ListView to rebind. A row already on screen keeps its
	 * listener, which reads from the new list at its old index.
	 */
	public void updateListView(ArrayList<OrderAllBean> arrayList){
		this.arraylist = arrayList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return arraylist.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Maps status to layout: "0" and "5" to TYPE_ONE, "1" to TYPE_TWO, "2" to TYPE_THREE, and
		// "3" and "4" to TYPE_FOUR. Any unlisted status reaches the final return TYPE_ONE, and a
		// null status throws, as a switch on a null String does.
		switch (arraylist.get(position).getOrder_status()) {
		case "-1":
			// A failed order ("-1") takes its layout from selected_status: "0" gives the offer
			// layout and "1" gives the load layout. There is no break after this inner switch, so
			// any other selected_status falls into case "0" and yields TYPE_ONE.
			switch (arraylist.get(position).getSelected_status()) {
			case "0":
				return TYPE_ONE;
			case "1":
				return TYPE_TWO;
			}
		case "0":
			return TYPE_ONE;
		case "1":
			return TYPE_TWO;
		case "2":
			return TYPE_THREE;
		case "4":
			return TYPE_FOUR;
		case "3":
			return TYPE_FOUR;
		case "5":
			return TYPE_ONE;
		}
		return TYPE_ONE;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, here 0 to 3, since
		// ListView sizes its recycler by it.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list reference is null; an out-of-range position still throws
		// from ArrayList.get.
		return arraylist == null ? null : arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a different order after the list changes.
		return arraylist == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type is assigned. The others stay null and are never
		// dereferenced, because every later switch branches on the same type.
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3  = null;
		ViewHolder4 holder4  = null;
		
		// Computed once so that inflation, holder lookup and binding all agree on the layout.
		int type = getItemViewType(position);
		// ListView only hands back a convertView that was created for the same view type, so the
		// getTag casts in the else branch match the holder stored here.
		if (convertView == null) {
			switch (type) {
			case TYPE_ONE:
				// Inflating with attachToRoot false lets the ListView add the row itself while the
				// parent's layout params still apply.
				convertView = inflater.inflate(R.layout.listviewitem_offerd, parent,
						false);
				holder1 = new ViewHolder1();
				holder1.im_head = (CircleImageView) convertView.findViewById(R.id.im_head);
				holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder1.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder1.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder1.tv_cancle_offer = (TextView) convertView.findViewById(R.id.tv_cancle_offer);
				holder1.tv_from_place = (TextView) convertView.findViewById(R.id.tv_from_place);
				holder1.tv_to_place = (TextView) convertView.findViewById(R.id.tv_to_place);
				holder1.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder1.im_car_type = (ImageView) convertView.findViewById(R.id.im_car_type);
				holder1.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
				// Caching the holder in the tag saves repeating the findViewById lookups on every
				// rebind.
				convertView.setTag(holder1);
				break;
			case TYPE_TWO:
				convertView = inflater.inflate(R.layout.listviewitem_load, parent,
						false);
				holder2 = new ViewHolder2();
				holder2.im_head = (CircleImageView) convertView.findViewById(R.id.im_head);
				holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder2.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
				holder2.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder2.tv_from_place = (TextView) convertView.findViewById(R.id.tv_from_place);
				holder2.tv_to_place = (TextView) convertView.findViewById(R.id.tv_to_place);
				holder2.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
				holder2.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder2.listitemlook_text = (TextView) convertView.findViewById(R.id.listitemlook_text);
				holder2.im_car_type = (ImageView) convertView.findViewById(R.id.im_car_type);
				holder2.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
				holder2.tv_tousu = (TextView) convertView.findViewById(R.id.tv_tousu);
				convertView.setTag(holder2);
				break;
			case TYPE_THREE:
				convertView = inflater.inflate(R.layout.listviewitem_delivery, parent,
						false);
				holder3 = new ViewHolder3();
				holder3.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder3.tv_from_place = (TextView) convertView.findViewById(R.id.tv_from_place);
				holder3.tv_to_place = (TextView) convertView.findViewById(R.id.tv_to_place);
				holder3.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder3.tv_connect_shouhuo = (TextView) convertView.findViewById(R.id.tv_connect_shouhuo);
				holder3.tv_connect_huozhu = (TextView) convertView.findViewById(R.id.tv_connect_huozhu);
				holder3.im_car_type = (ImageView) convertView.findViewById(R.id.im_car_type);
				holder3.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
				convertView.setTag(holder3);
				break;
			case TYPE_FOUR:
				convertView = inflater.inflate(R.layout.listviewitem_willfinish, parent,
						false);
				holder4 = new ViewHolder4();
				holder4.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder4.tv_from_place = (TextView) convertView.findViewById(R.id.tv_from_place);
				holder4.tv_to_place = (TextView) convertView.findViewById(R.id.tv_to_place);
				holder4.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder4.im_car_type = (ImageView) convertView.findViewById(R.id.im_car_type);
				holder4.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
				convertView.setTag(holder4);
				break;
			}
		} else {
			switch (type) {
			case TYPE_ONE:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_TWO:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_THREE:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_FOUR:
				holder4 = (ViewHolder4) convertView.getTag();
				break;
			}
		}
		// Every shown field is written on every bind, because a recycled row still shows the
		// previous order's values.
		switch (type) {
		case TYPE_ONE:
			// ImageLoader loads the good's head picture into the circular view without blocking
			// the bind.
			ImageLoader.getInstance().displayImage(arraylist.get(position).getGood_headpic(), holder1.im_head);
			holder1.tv_name.setText(arraylist.get(position).getGood_petname());
			// send_time is parsed as an int, so a null or non-integer value makes parseInt throw
			// and aborts the bind. The int is then formatted by Utils.tofromedata with a month-day
			// hour:minute pattern.
			holder1.tv_time.setText(Utils.tofromedata(Integer.parseInt(arraylist.get(position).getSend_time()), "MM月dd日 HH:mm"));
			// An address is city, district name and place name joined with no separator, so "A" +
			// "B" + "C" shows as "ABC".
			holder1.tv_from_place.setText(arraylist.get(position).getFrom_city()+arraylist.get(position).getFrom_districtname()+arraylist.get(position).getFrom_name());
			holder1.tv_to_place.setText(arraylist.get(position).getTo_city()+arraylist.get(position).getTo_districtname()+arraylist.get(position).getTo_name());
			// The offer and load layouts show offer_price, while the delivery and finished layouts
			// show order_price.
			holder1.tv_money.setText("￥"+arraylist.get(position).getOffer_price());
			// 车型与状态
			switch (arraylist.get(position).getCartype()) {
			// Car types "1" to "5" pick an icon and a label. The label is read from row cartype-1,
			// column 1 of GlobalData.CAR_TYPE_INFO, so "3" uses CAR_TYPE_INFO[2][1]. Other values
			// leave the icon and label untouched.
			case "1":
				holder1.im_car_type.setImageResource(R.mipmap.weimianbao);
				holder1.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[0][1]);
				break;
			case "2":
				holder1.im_car_type.setImageResource(R.mipmap.zhongmianbao);
				holder1.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[1][1]);
				break;
			case "3":
				holder1.im_car_type.setImageResource(R.mipmap.xiaobanche);
				holder1.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[2][1]);
				break;
			case "4":
				holder1.im_car_type.setImageResource(R.mipmap.dabanche);
				holder1.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[3][1]);
				break;
			case "5":
				holder1.im_car_type.setImageResource(R.mipmap.xiangche);
				holder1.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[4][1]);
				break;
			}
			// Statuses "-1", "5" and "0" each get their own status text and button; an unlisted
			// status that defaulted to TYPE_ONE matches none of them.
			switch (arraylist.get(position).getOrder_status()) {
			case "-1":
				holder1.tv_status.setText(R.string.order_failure);
				holder1.tv_cancle_offer.setText("删除订单");
				// A new listener is set on every bind so the button acts on the row now shown. It
				// captures position and reads the list only when the user confirms.
				holder1.tv_cancle_offer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new MyDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage("确定删除订单吗?")
						.setBackButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setConfirmButton("删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// deleteOrder takes order_id first and good_id second, the reverse
								// of cancleService's argument order.
								OrderAllActivity.getFragment().deleteOrder(arraylist.get(position).getOrder_id(), arraylist.get(position).getGood_id());
								dialog.dismiss();
							}
						}).create().show();
						
					}
				});
				break;
			// Status "5" gets the same delete dialog as "-1"; only the status text differs.
			case "5":
				holder1.tv_status.setText(R.string.order_done);
				holder1.tv_cancle_offer.setText("删除订单");
				holder1.tv_cancle_offer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new MyDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage("确定删除订单吗?")
						.setBackButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setConfirmButton("删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								OrderAllActivity.getFragment().deleteOrder(arraylist.get(position).getOrder_id(), arraylist.get(position).getGood_id());
								dialog.dismiss();
							}
						}).create().show();
						
					}
				});
				break;
			// An order still being offered on lets the driver withdraw the offer instead of
			// deleting it.
			case "0":
				holder1.tv_status.setText(R.string.order_ing);
				holder1.tv_cancle_offer.setText("取消报价");
				holder1.tv_cancle_offer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new MyDialog.Builder(context)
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
								
								// Passes good_id then order_id. The list is refreshed only after
								// the server replies, inside cancleService, not here.
								cancleService(arraylist.get(position).getGood_id(),arraylist.get(position).getOrder_id());
								dialog.dismiss();
							}
						}).create().show();
					}
				});
				break;
			}
			break;
		case TYPE_TWO:
			ImageLoader.getInstance().displayImage(arraylist.get(position).getGood_headpic(), holder2.im_head);
			holder2.tv_name.setText(arraylist.get(position).getGood_petname());
			// Load rows also show good_id in tv_order, which the offer layout does not have.
			holder2.tv_order.setText(arraylist.get(position).getGood_id());
			holder2.tv_from_place.setText(arraylist.get(position).getFrom_city() + arraylist.get(position).getFrom_districtname() + arraylist.get(position).getFrom_name());
			holder2.tv_to_place.setText(arraylist.get(position).getTo_city() + arraylist.get(position).getTo_districtname() + arraylist.get(position).getTo_name());
			holder2.tv_send_time.setText(Utils.tofromedata(Integer.parseInt(arraylist.get(position).getSend_time()), "MM月dd日 HH:mm"));
			holder2.tv_money.setText("￥"+arraylist.get(position).getOffer_price());
			// 车型与状态
			switch (arraylist.get(position).getCartype()) {
			case "1":
				holder2.im_car_type.setImageResource(R.mipmap.weimianbao);
				holder2.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[0][1]);
				break;
			case "2":
				holder2.im_car_type.setImageResource(R.mipmap.zhongmianbao);
				holder2.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[1][1]);
				break;
			case "3":
				holder2.im_car_type.setImageResource(R.mipmap.xiaobanche);
				holder2.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[2][1]);
				break;
			case "4":
				holder2.im_car_type.setImageResource(R.mipmap.dabanche);
				holder2.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[3][1]);
				break;
			case "5":
				holder2.im_car_type.setImageResource(R.mipmap.xiangche);
				holder2.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[4][1]);
				break;
			}
			// TYPE_TWO rows arrive here with status "-1" (when selected_status is "1") or with
			// status "1".
			switch (arraylist.get(position).getOrder_status()) {
			case "-1":
				holder2.tv_status.setText(R.string.order_failure);
				// Visibility is set in both branches because a recycled row may still carry the
				// other status's setting.
				holder2.tv_tousu.setVisibility(View.VISIBLE);
				holder2.tv_tousu.setText("投诉货主");
				holder2.tv_tousu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The complaint button calls the hard-coded number given in both the
						// message and the tel Uri, not a number from the order.
						new MyDialog.Builder(context).setTitle("温馨提示").setMessage("是否要拨打4000000000").setBackButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						}).setConfirmButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// ACTION_CALL dials straight away and needs the CALL_PHONE
								// permission; without it, startActivity throws SecurityException.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + "4000000000"));
								context.startActivity(intent);
								
							}
						}).create().show();
						
					}
				});
				holder2.listitemlook_text.setText("删除订单");
				holder2.listitemlook_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new MyDialog.Builder(context)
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
								// Here the dialog closes before deleteOrder runs, while the
								// TYPE_ONE delete closes it afterwards.
								dialog.dismiss();	
								OrderAllActivity.getFragment().deleteOrder(arraylist.get(position).getOrder_id(), arraylist.get(position).getGood_id());
							}
						}).create().show();
					}
				});
				break;
			// An active load offers to call from_mobile, which is read once for the dialog message
			// and again when the call starts.
			case "1":
				holder2.tv_status.setText(R.string.order_ing);
				holder2.tv_tousu.setVisibility(View.GONE);
				holder2.listitemlook_text.setText("联系发货人");
				holder2.listitemlook_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {							
							new MyDialog.Builder(context).setTitle("温馨提示").setMessage("是否要拨打"+arraylist.get(position).getFrom_mobile()).setBackButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
								}
							}).setConfirmButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + arraylist.get(position).getFrom_mobile()));
									context.startActivity(intent);
									
								}
							}).create().show();
						
					}
				});
				break;
			}
		break;
		case TYPE_THREE:
			// Delivery rows always show the in-progress text, since only status "2" maps to this
			// layout.
			holder3.tv_status.setText(R.string.order_ing);
			holder3.tv_from_place.setText(arraylist.get(position).getFrom_city() + arraylist.get(position).getFrom_districtname() + arraylist.get(position).getFrom_name());
			holder3.tv_to_place.setText(arraylist.get(position).getTo_city() + arraylist.get(position).getTo_districtname() + arraylist.get(position).getTo_name());
			holder3.tv_money.setText("￥"+arraylist.get(position).getOrder_price());
			// This button dials from_mobile, the same number the TYPE_TWO contact button uses.
			holder3.tv_connect_shouhuo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
							new MyDialog.Builder(context).setTitle("温馨提示").setMessage("是否要拨打"+arraylist.get(position).getFrom_mobile()).setBackButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
								}
							}).setConfirmButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + arraylist.get(position).getFrom_mobile()));
									context.startActivity(intent);
									
								}
							}).create().show();
				}
			});
			
			holder3.tv_connect_huozhu.setTag(position);
			// Hands this row's order_id to the fragment's initPopupImage straight away, with no
			// confirmation dialog first.
			holder3.tv_connect_huozhu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderAllActivity.getFragment().initPopupImage(arraylist.get(position).getOrder_id());
				}
			});
			// 车型与状态
			switch (arraylist.get(position).getCartype()) {
			// Same car-type mapping as in the other layouts.
			case "1":
				holder3.im_car_type.setImageResource(R.mipmap.weimianbao);
				holder3.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[0][1]);
				break;
			case "2":
				holder3.im_car_type.setImageResource(R.mipmap.zhongmianbao);
				holder3.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[1][1]);
				break;
			case "3":
				holder3.im_car_type.setImageResource(R.mipmap.xiaobanche);
				holder3.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[2][1]);
				break;
			case "4":
				holder3.im_car_type.setImageResource(R.mipmap.dabanche);
				holder3.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[3][1]);
				break;
			case "5":
				holder3.im_car_type.setImageResource(R.mipmap.xiangche);
				holder3.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[4][1]);
				break;
			}
			break;
		case TYPE_FOUR:
			// Statuses "3" and "4" share this layout and the same success text.
			holder4.tv_status.setText(R.string.order_success);
			holder4.tv_from_place.setText(arraylist.get(position).getFrom_city() + arraylist.get(position).getFrom_districtname() + arraylist.get(position).getFrom_name());
			holder4.tv_to_place.setText(arraylist.get(position).getTo_city() + arraylist.get(position).getTo_districtname() + arraylist.get(position).getTo_name());
			holder4.tv_money.setText("￥"+arraylist.get(position).getOrder_price());
			switch (arraylist.get(position).getCartype()) {
			case "1":
				holder4.im_car_type.setImageResource(R.mipmap.weimianbao);
				holder4.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[0][1]);
				break;
			case "2":
				holder4.im_car_type.setImageResource(R.mipmap.zhongmianbao);
				holder4.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[1][1]);
				break;
			case "3":
				holder4.im_car_type.setImageResource(R.mipmap.xiaobanche);
				holder4.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[2][1]);
				break;
			case "4":
				holder4.im_car_type.setImageResource(R.mipmap.dabanche);
				holder4.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[3][1]);
				break;
			case "5":
				holder4.im_car_type.setImageResource(R.mipmap.xiangche);
				holder4.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[4][1]);
				break;
			}
			break;
		}
		return convertView;
	}
	/**
	 * Asks the server to withdraw this driver's offer on a good. A network failure shows 网络异常;
	 * a reply is treated as success only when its status field is "1000", in which
	 * case the order list is reloaded.
	 */
	private void cancleService(final String good_id,final String order_id) {
		// HttpCilent.posttoken sends the params built by param to the CANCLEGOODOFFER endpoint,
		// and the handler below receives the outcome.
		HttpCilent.posttoken(NdjdriverContants.CANCLEGOODOFFER,
				param(good_id,order_id), new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Logs the raw reply at verbose level under the tag "text".
						Log.v("text", "responseStringlookquote  : "
								+ responseString);
						// Utils.httpinfo parses the reply separately for the status check and for
						// each info lookup. The server's info text is shown whether or not the
						// status matches.
						if (Utils.httpinfo(responseString).get("status")
								.equals(NdjdriverCode.SUCCESS)) {
							Gson gson = new Gson();
							Type type = new TypeToken<HeadBean>() {
							}.getType();
							HeadBean userbean = gson.fromJson(
									responseString, type);
							// The row is not removed locally; the fragment's reFresh is called
							// instead.
							OrderAllActivity.getFragment().reFresh();
							ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));

						} else {
							ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
						}
					}
				});
	}
	
	/**
	 * good_id and order_id are the form field names the cancel request sends.
	 */
	private RequestParams param(String good_id,String order_id) {
		RequestParams params = new RequestParams();
		params.put("good_id", good_id);
		params.put("order_id", order_id);
		return params;
	}
	
	/**
	 * Holder for the offerd layout, filled in getView's TYPE_ONE inflation branch.
	 */
	static class ViewHolder1{
		TextView tv_status;
		CircleImageView im_head;
		TextView tv_time;
		TextView tv_money;
		TextView tv_name;
		TextView tv_from_place;
		TextView tv_to_place;
		TextView tv_cancle_offer;
		ImageView im_car_type;
		TextView tv_car_type;
	}
	
	/**
	 * Holder for the load layout; tv_tousu and listitemlook_text are the two status-dependent
	 * buttons.
	 */
	static class ViewHolder2{
		CircleImageView im_head;
		TextView tv_name;
		TextView tv_status;
		TextView tv_order;
		TextView tv_from_place;
		TextView tv_to_place;
		TextView tv_send_time;
		TextView tv_money;
		TextView listitemlook_text;
		ImageView im_car_type;
		TextView tv_car_type;
		TextView tv_tousu;
	}
	
	/**
	 * Holder for the delivery layout, whose two contact buttons are rebound on every bind.
	 */
	static class ViewHolder3{
		TextView tv_status;
		TextView tv_from_place;
		TextView tv_to_place;
		TextView tv_money;
		TextView tv_connect_shouhuo;
		TextView tv_connect_huozhu;
		TextView tv_order;
		ImageView im_car_type;
		TextView tv_car_type;
	}
	
	/**
	 * Holder for the willfinish layout, which has no buttons and so sets no listeners.
	 */
	static class ViewHolder4{
		TextView tv_status;
		TextView tv_from_place;
		TextView tv_to_place;
		TextView tv_money;
		TextView tv_order;
		ImageView im_car_type;
		TextView tv_car_type;
	}
	
	
}
