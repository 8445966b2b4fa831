/*
 * Shows a balance history, where each MoneyListBean row gives the changed amount, a description, a
 * formatted creation time and a label for the change type. getCount, getItem and getItemId each
 * treat a null list as empty. The ListView therefore shows no rows until updateListView supplies a
 * list.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bean.MoneyListBean;
import com.app.niudaojiadriver.R;
import com.app.tool.Utils;

import java.util.ArrayList;

public class MoneyListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MoneyListBean> arraylist;

	public MoneyListAdapter(Context context, ArrayList<MoneyListBean> arraylist) {
		this.arraylist = arraylist;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(ArrayList<MoneyListBean> arrayList) {
		this.arraylist = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Because a null list reports 0 rows, the ListView does not call getView then, so getView
		// can index arraylist without its own null check.
		return arraylist == null ? 0 : arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist == null ? null : arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position in the current list.
		return arraylist == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_moneylist,
					null);
			// Setting the tag before the lookups is fine, because the holder is filled in place
			// and the tag refers to that same object.
			convertView.setTag(viewHolder);
			viewHolder.usermoney_text = (TextView) convertView
					.findViewById(R.id.usermoney_text);
			viewHolder.desc_text = (TextView) convertView
					.findViewById(R.id.desc_text);
			viewHolder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			viewHolder.type_text = (TextView) convertView
					.findViewById(R.id.type_text);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MoneyListBean bean = arraylist.get(position);
		viewHolder.usermoney_text.setText(bean.getChange_user_money());
		viewHolder.desc_text.setText(bean.getCreate_desc());
		// create_time must be a decimal string that fits an int; Integer.parseInt throws
		// NumberFormatException on an empty or non-numeric value.
		viewHolder.time_text.setText(Utils.todate(Integer.parseInt(bean.getCreate_time())));
		// Type codes "1" to "4" and "99" each get their own label; any other code leaves type_text
		// as it was.
		switch (bean.getChange_type()) {
		case "1":
			viewHolder.type_text.setText("充值");
			break;
		case "2":
			viewHolder.type_text.setText("提现");
			break;
		case "3":
			viewHolder.type_text.setText("支付");
			break;
		case "4":
			viewHolder.type_text.setText("收入");
			break;
		case "99":
			viewHolder.type_text.setText("管理员调节");
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView usermoney_text;
		TextView desc_text;
		TextView time_text;
		TextView type_text;
	}
}
