/*
 * Binds a list of CityBean rows into an alphabetical city list. Each row shows the region name,
 * and a letter header appears only above the first row of each letter group. The header decision
 * pairs getSectionForPosition, which turns a row into the character code of its letter, with
 * getPositionForSection, which scans for the first row whose letter matches that code.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bean.CityBean;
import com.app.niudaojiadriver.R;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, and it must be grouped by letter, because only the first row of a letter
	 * gets a header and a later group of the same letter would show none.
	 */
	public ArrayList<CityBean> arrayList;

	public CityAdapter(Context context, ArrayList<CityBean> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the caller's list and notifies the view, so it asks getCount and getView again
	 * against the new data.
	 */
	public void updateListView(ArrayList<CityBean> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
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
			view = inflater.inflate(R.layout.listviewitem_locatphone, null);
			holder = new Holder();
			view.setTag(holder);
			holder.catalog = (TextView) view.findViewById(R.id.catalog);
			holder.phonelist_text = (TextView) view
					.findViewById(R.id.phonelist_text);
		} else {
			holder = ((Holder) view.getTag());
		}
		CityBean bean = arrayList.get(position);
		holder.phonelist_text.setText(bean.getRegion_name());

		// Show the letter header only on the first item of each section
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(bean.getLetter());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Linear scan, so each call costs O(n) and getView calls it once per bound row; returns -1
	 * when no row's upper-cased first letter equals the code. Example: letters A, A, B with
	 * section 66 ('B') give 2.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = arrayList.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// Returns the letter's first char as an int code without upper-casing, so each bean's
		// letter must be non-empty or charAt(0) throws.
		return arrayList.get(position).getLetter().charAt(0);
	}

	static class Holder {
		TextView catalog;
		TextView phonelist_text;
	}
}
