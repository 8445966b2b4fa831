/*
 * Lists RegionBean names for a popup picker and colors the one whose name equals the select string
 * differently from the rest. updateListView replaces the list and the selection together, so the
 * highlight moves when the caller passes a new choice.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bean.RegionBean;
import com.app.niudaojiadriver.R;

import java.util.ArrayList;

public class GoodspopuplistAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	public ArrayList<RegionBean> arrayList;
	private String select;

	public GoodspopuplistAdapter(Context context,
			ArrayList<RegionBean> arrayList, String select) {
		this.context = context;
		this.arrayList = arrayList;
		this.select = select;
		inflater = LayoutInflater.from(context);
		// arrayList must be non-null at construction, since its size is read for the log line.
		Log.v("text", "arrayList size  " + arrayList.size());
	}

	public void updateListView(ArrayList<RegionBean> arrayList, String select) {
		this.arrayList = arrayList;
		this.select = select;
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
		if (view == null) {
			view = inflater.inflate(R.layout.listviewitem_goodslistpopupwindow,
					null);
			holder = new Holder();
			holder.goodpoplistitemtext = (TextView) view
					.findViewById(R.id.goodpoplistitemtext);
			view.setTag(holder);
		} else {
			holder = ((Holder) view.getTag());
		}
		// The match below is exact and case-sensitive via String.equals, and select must not be
		// null. Both branches set a color, so a recycled row never keeps an earlier highlight.
		RegionBean bean = arrayList.get(position);
		// Highlight the currently selected region
		if (select.equals(bean.getRegion_name())) {
			holder.goodpoplistitemtext.setTextColor(Color.parseColor("#f83538"));
		} else {
			holder.goodpoplistitemtext.setTextColor(Color.parseColor("#505050"));
		}
		holder.goodpoplistitemtext.setText(bean.getRegion_name());

		return view;
	}

	static class Holder {
		TextView goodpoplistitemtext;
	}
}
