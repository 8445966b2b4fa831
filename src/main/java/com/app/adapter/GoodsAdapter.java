/*
 * Renders each GoodsBean as a freight listing row: start and end addresses, a send time, a
 * distance line, an offered marker and a vehicle picture with its type label. getView follows the
 * view holder pattern. It inflates the row layout and caches its child views in a Holder tag only
 * when no recycled view is passed in. On every call it refills the row's fields from arrayList at
 * that position.
 */
package com.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.GoodsBean;
import com.app.constants.GlobalData;
import com.app.niudaojiadriver.R;
import com.app.tool.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared by reference with the caller; updateListView replaces it, and notifyDataSetChanged
	 * makes the list redraw from the new one.
	 */
	public ArrayList<GoodsBean> arrayList;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options,optionicn;

	public GoodsAdapter(Context context, ArrayList<GoodsBean> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(ArrayList<GoodsBean> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		// A null view means no recycled row is available, so the layout is inflated and its
		// children are looked up once, then kept in the Holder tag for later reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.listviewitem_goods, null);
			holder = new Holder();
			holder.goodsstartaddress_text = (TextView) view
					.findViewById(R.id.goodsstartaddress_text);
			holder.goodsendadress_text = (TextView) view
					.findViewById(R.id.goodsendadress_text);
			holder.goodstime_text = (TextView) view
					.findViewById(R.id.goodstime_text);
			holder.goodslenth = (TextView) view.findViewById(R.id.goodslenth);
			holder.itemgoods_img = (ImageView) view
					.findViewById(R.id.itemgoods_img);
			holder.im_goods_ordered = (ImageView) view
					.findViewById(R.id.im_goods_ordered);
			holder.tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		GoodsBean bean = arrayList.get(position);
		// Each address is city, district and place name joined with no separator, so the strings
		// run together exactly as the bean returns them.
		holder.goodsstartaddress_text.setText(bean.getFrom_city()
				+ bean.getFrom_districtname() + bean.getFrom_name());
		holder.goodsendadress_text.setText(bean.getTo_city()
				+ bean.getTo_districtname() + bean.getTo_name());
		// Send time is a unix timestamp in seconds
		if (bean.getSend_time().length() == 10) {
			// Only a 10-digit string is parsed and passed with a month-day, 24-hour pattern, e.g.
			// "1500000000". Any other length blanks the field, so a recycled row shows no earlier
			// time.
			holder.goodstime_text.setText(Utils.tofromedata(
					Integer.parseInt(bean.getSend_time()), "MM-dd HH:mm"));
		} else {
			holder.goodstime_text.setText("");
		}
		// TextUtils.isEmpty treats both null and an empty offer price as no offer, which hides the
		// offered marker.
		if (!TextUtils.isEmpty(bean.getOffer_price())) {
			holder.im_goods_ordered.setVisibility(View.VISIBLE);
		} else {
			holder.im_goods_ordered.setVisibility(View.GONE);
		}
		// The distance value is appended as-is after a fixed prefix; no unit or formatting is
		// added here.
		holder.goodslenth.setText("距装车地"+bean.getFriend_apart());
		// Maps cartype "1" to "5" onto column 1 of row cartype minus one in CAR_TYPE_INFO, plus a
		// matching image; for example "3" picks row 2.
		switch (bean.getCartype()) {
		case "1":
			holder.itemgoods_img.setImageResource(R.mipmap.weimianbao);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[0][1]);
			break;
		case "2":
			holder.itemgoods_img.setImageResource(R.mipmap.zhongmianbao);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[1][1]);
			break;
		case "3":
			holder.itemgoods_img.setImageResource(R.mipmap.xiaobanche);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[2][1]);
			break;
		case "4":
			holder.itemgoods_img.setImageResource(R.mipmap.dabanche);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[3][1]);
			break;
		case "5":
			holder.itemgoods_img.setImageResource(R.mipmap.xiangche);
			holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[4][1]);
			break;

		}
		

		return view;
	}

	static class Holder {
		TextView goodsstartaddress_text, goodsendadress_text, goodstime_text,
				goodslenth, tv_car_type;
		ImageView itemgoods_img, im_goods_ordered;
	}
}
