/*
 * Shows a bottom popup with a wheel picker over a list of strings and reports the chosen entry.
 * The constructor inflates the layout and wires the cancel and confirm buttons in initpopu, then
 * init sets the adapter and the start position. The change listener keeps selectstr equal to the
 * centered item, and the scroll-finished listener enlarges that item's text. On confirm, the
 * choice goes into the given TextView and then, by type, into persionact fields plus a
 * requestSerivce call, or into carone fields plus a SharedPreferencesUtil save. The class never
 * shows the popup itself; callers reach it through the public popup field.
 */
package com.app.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.application.Application;
import com.app.constants.NdjdriverContants;
import com.app.niudaojiadriver.CertificationOneFragment;
import com.app.niudaojiadriver.PersionalActivity;
import com.app.niudaojiadriver.R;
import com.app.tool.SharedPreferencesUtil;
import com.app.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.app.wheel.widget.views.OnWheelChangedListener;
import com.app.wheel.widget.views.OnWheelScrollListener;
import com.app.wheel.widget.views.WheelView;

import java.util.ArrayList;

/**
 * 滚轮选择弹窗
 */
public class Sex {
	/**
	 * 弹窗
	 */
	public PopupWindow popup;
	/**
	 * 加载布局
	 */
	private View layout;
	private int layoutid;
	/**
	 * 加载布局管理器
	 */
	private LayoutInflater inflater;
	/**
	 * 选择器字体的大小
	 */
	private int maxTextSize = 17;
	/**
	 * Paired with maxTextSize: both go to the adapter, and setTextviewSize gives the row matching
	 * the selection 17 and every other row 13.
	 */
	private int minTextSize = 13;
	/**
	 * 滚轮Adapter
	 */
	private ListTextAdapter wvadapter;
	/**
	 * 滚轮控件
	 */
	private WheelView wvorder;

	/**
	 * Each constructor replaces this with the caller's list, so init and the adapter read that
	 * same list object.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private Context context;
	/**
	 * Used on confirm for types 1 and 2: the choice is stored in sexstr or agestr, then
	 * requestSerivce(type, context) is called.
	 */
	private PersionalActivity persionact = new PersionalActivity();
	/***
	 * 1表示性别 2表示年龄 3表示车型 4表示车牌省份
	 */
	private int type;
	/**
	 * Holds the pending choice, which the confirm button copies into text.
	 */
	private String selectstr;
	/**
	 * Used on confirm for types 3 and 4, which set selectmodel or selectcarprovince.
	 */
	private CertificationOneFragment carone = new CertificationOneFragment();
	private TextView text;
	/**
	 * Stays null with the four-argument constructor, so init then starts at index 0.
	 */
	public String province;

	public Sex(Context context, ArrayList<String> list, int type, TextView text) {
		this.context = context;
		this.items = list;
		this.type = type;
		this.text = text;
		// The list must hold at least one entry, or get(0) throws. init() then sets the selection
		// to the entry the wheel starts on.
		selectstr = list.get(0);
		// Order matters: init calls methods on wvorder, which is only found in initpopu.
		initpopu();
		init();
	}
	
	/**
	 * Same as the other constructor. When province matches a list entry, init() also scrolls the
	 * wheel to that entry and selects it.
	 */
	public Sex(Context context, ArrayList<String> list, int type, TextView text,String province) {
		this.context = context;
		this.items = list;
		this.type = type;
		this.text = text;
		this.province = province;
		selectstr = list.get(0);
		initpopu();
		init();
	}

	private void initpopu() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.order_cancel, null);
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		// Giving the popup a background lets outside touches and the back key dismiss it on older
		// Android releases.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.getContentView().setFocusableInTouchMode(true);
		popup.getContentView().setFocusable(true);
		popup.setClippingEnabled(false);
		popup.setFocusable(true);
		wvorder = (WheelView) layout.findViewById(R.id.wv_order);
		TextView popuquxiao_text = (TextView) layout
				.findViewById(R.id.popuquxiao_text);
		TextView popusure_text = (TextView) layout
				.findViewById(R.id.popusure_text);

		// Returning false leaves every key event, back included, unhandled here.
		layout.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});

		// 取消监听
		popuquxiao_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		// 确定监听
		popusure_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The TextView is updated before the switch, so any type outside 1 to 4 only
				// changes the text and closes the popup.
				text.setText(selectstr);
				switch (type) {
				case 1:
					persionact.sexstr = selectstr;
					persionact.requestSerivce(type, context);
					break;
				case 2:
					persionact.agestr = selectstr;
					persionact.requestSerivce(type, context);
					break;
				case 3:
					// 车辆车型
					carone.selectmodel = selectstr;
					SharedPreferencesUtil.saveData(
							Application.getContext(),NdjdriverContants.CARTYPE, selectstr);
					break;
				case 4:
					// 车牌省份简称
					carone.selectcarprovince = selectstr;
					SharedPreferencesUtil.saveData(
							Application.getContext(),NdjdriverContants.CARID, selectstr);
					break;
				default:
					break;
				}
				popup.dismiss();
				Log.v("text", "text   :  " + text.getText().toString().trim());
			}
		});
	}

	/**
	 * Picks the start row as the last entry equal to province, for example items [京, 鲁] with
	 * province 鲁 gives index 1; a null province or no match keeps 0.
	 */
	private void init() {
		Log.v("text", "province  :  "+province);
		int index = 0;
		if (province!=null) {
			for (int i = 0; i < items.size(); i++) {
				if (province.equals(items.get(i))) {
					index = i;
				}
			}
		}
		// 适配器
		wvadapter = new ListTextAdapter(context, items, index,
				maxTextSize, minTextSize);
		// 可见条目数量
		wvorder.setVisibleItems(2);
		wvorder.setViewAdapter(wvadapter);
		// 设置当前选择项目
		wvorder.setCurrentItem(index);
		// Replaces the constructor's list.get(0), so confirming without scrolling returns the row
		// the wheel starts on.
		selectstr = items.get(index);

		wvorder.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectstr = (String) wvadapter
						.getItemText(wheel.getCurrentItem());
			}
		});

		wvorder.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Runs once the wheel settles, so sizes are reset only after a scroll ends.
				String curriteItemText = (String) wvadapter.getItemText(wheel
						.getCurrentItem());
				// 设置选中文字大小
				setTextviewSize(curriteItemText, wvadapter);
			}
		});

	}

	/**
	 * 滚轮文字Adapter
	 */
	private class ListTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected ListTextAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			// Each row is built from item_birth_year, with its text placed in the tempValue view.
			super(context, R.layout.item_birth_year, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with "" turns a null entry into the text "null".
			return list.get(index) + "";
		}
	}

	/**
	 * 设置字体大小
	 */
	public void setTextviewSize(String curriteItemText, ListTextAdapter adapter) {
		// Matches rows by text, so if two entries hold the same string, both are shown at the
		// large size.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}
}
