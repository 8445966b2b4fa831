/*
 * Binds orders being delivered to rows of listviewitem_delivery, each showing a fixed in-progress
 * status, pickup and drop-off addresses, price and vehicle type. getView reuses rows through a
 * ViewHolder kept in the view tag and rebinds every field from arraylist at the given position.
 * Click handlers read arraylist when clicked, so they act on whatever list updateListView last
 * installed. One button confirms through MyDialog and then calls the from_mobile number; the other
 * hands the order id to the fragment from OrderToDeliveryActivity. showdialog collects a grid
 * password and sends it with the order id to that same fragment.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.OrderToDeliveryBean;
import com.app.constants.GlobalData;
import com.app.custom.MyDialog;
import com.app.niudaojiadriver.OrderToDeliveryActivity;
import com.app.niudaojiadriver.R;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.ArrayList;

public class OrderToDeliveryAdapter extends BaseAdapter {

	private ArrayList<OrderToDeliveryBean> arraylist;
	private LayoutInflater inflater;
	private Context context;

	public OrderToDeliveryAdapter(Context context,
			ArrayList<OrderToDeliveryBean> arraylist) {
		this.context = context;
		this.arraylist = arraylist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the ListView calls getCount
	 * and getView again; listeners already attached read this field when clicked, so they use the
	 * new list at their old index.
	 */
	public void updateListView(ArrayList<OrderToDeliveryBean> arraylist) {
		this.arraylist = arraylist;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return arraylist == null ? null : arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arraylist == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the ListView has no row to recycle. Views are looked up
		// once and cached in the tag, so every field below must be set on each call or a reused
		// row keeps another order's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listviewitem_delivery,
					parent, false);
			holder = new ViewHolder();
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_from_place = (TextView) convertView
					.findViewById(R.id.tv_from_place);
			holder.tv_to_place = (TextView) convertView
					.findViewById(R.id.tv_to_place);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_connect_shouhuo = (TextView) convertView
					.findViewById(R.id.tv_connect_shouhuo);
			holder.tv_connect_huozhu = (TextView) convertView
					.findViewById(R.id.tv_connect_huozhu);
			holder.im_car_type = (ImageView) convertView
					.findViewById(R.id.im_car_type);
			holder.tv_car_type = (TextView) convertView
					.findViewById(R.id.tv_car_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_status.setText(R.string.order_ing);
		// The parts are joined with no separator: city "A", district "B" and name "C" give "ABC".
		// A null part shows as the text "null".
		holder.tv_from_place.setText(arraylist.get(position).getFrom_city()
				+ arraylist.get(position).getFrom_districtname()
				+ arraylist.get(position).getFrom_name());
		holder.tv_to_place.setText(arraylist.get(position).getTo_city()
				+ arraylist.get(position).getTo_districtname()
				+ arraylist.get(position).getTo_name());
		holder.tv_money.setText("￥"
				+ arraylist.get(position).getOrder_price());

		holder.tv_connect_shouhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new MyDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage(
								"是否要拨打"
										+ arraylist.get(position)
												.getFrom_mobile())
						.setBackButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setConfirmButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// ACTION_CALL places the call straight away instead of
										// opening the dialer, which Android allows only with the
										// CALL_PHONE permission. The number is read from arraylist
										// again at this point.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ arraylist
																		.get(position)
																		.getFrom_mobile()));
										context.startActivity(intent);
									}
								}).create().show();
			}
		});

		// The position is stored as a tag, but the listener below uses the captured final position
		// instead.
		holder.tv_connect_huozhu.setTag(position);
		holder.tv_connect_huozhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OrderToDeliveryActivity.getFragment().initPopupImage(
						arraylist.get(position).getOrder_id());
			}
		});

		// Cartype "1" to "5" selects an icon and the label CAR_TYPE_INFO[n - 1][1], so "3" uses
		// row 2. Any other value leaves the recycled row's icon and label, and a null cartype
		// throws NullPointerException.
		switch (arraylist.get(position).getCartype()) {
		case "1":
			holder.im_car_type.setImageResource(R.mipmap.weimianbao);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[0][1]);
			break;
		case "2":
			holder.im_car_type.setImageResource(R.mipmap.zhongmianbao);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[1][1]);
			break;
		case "3":
			holder.im_car_type.setImageResource(R.mipmap.xiaobanche);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[2][1]);
			break;
		case "4":
			holder.im_car_type.setImageResource(R.mipmap.dabanche);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[3][1]);
			break;
		case "5":
			holder.im_car_type.setImageResource(R.mipmap.xiangche);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[4][1]);
			break;
		}
		return convertView;
	}

	/**
	 * Wraps a GridPasswordView in an AlertDialog for the order at position. When input finishes,
	 * the trimmed text and that order's id go to comfirmDelivery and the dialog closes.
	 */
	private void showdialog(final int position) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.passwordedit_dialog, null);
		alertDialog.setView(view);
		GridPasswordView passwordedit = (GridPasswordView) view
				.findViewById(R.id.passwordedit);
		passwordedit.setPasswordVisibility(true);
		passwordedit.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {

			}

			@Override
			public void onInputFinish(String psw) {
				OrderToDeliveryActivity.getFragment().comfirmDelivery(
						psw.trim(), arraylist.get(position).getOrder_id());
				alertDialog.dismiss();
			}

		});
		// Tapping outside does not close the dialog, so it ends only when input finishes or the
		// user presses back.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	static class ViewHolder {
		TextView tv_status, tv_order, tv_from_place, tv_to_place, tv_money, tv_car_type;
		TextView tv_connect_shouhuo, tv_connect_huozhu;
		ImageView im_car_type;
	}
}
