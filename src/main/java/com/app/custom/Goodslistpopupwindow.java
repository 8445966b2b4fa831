/*
 * Shows a list popup under an anchor image, filling the width and the space down to the screen
 * bottom, whose rows come from the RegionBean list handed to the constructor. initMenu builds the
 * popup and its list; the type argument decides which static filter fields of GoodsActivity a
 * tapped row writes: 1 for city, 2 for car type, 3 for sort order. After a tap the row's name is
 * copied into the TextView from the constructor. The popup, its layout and inflater are static, so
 * every instance shares the one built most recently.
 */
package com.app.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.adapter.GoodspopuplistAdapter;
import com.app.bean.RegionBean;
import com.app.niudaojiadriver.GoodsActivity;
import com.app.niudaojiadriver.R;
import com.app.tool.Utils;

import java.util.ArrayList;

public class Goodslistpopupwindow {
	private Context context;
	private int y;
	/**
	 * Static and replaced on each initMenu call; the listeners read it when they fire, so they
	 * dismiss whichever popup was built last.
	 */
	public static PopupWindow downmenu;
	private static View downlayout;
	private static LayoutInflater downinflater;
	private ImageView tiajialayout;
	private GoodspopuplistAdapter adapter;
	private ArrayList<RegionBean> listbean=new ArrayList<RegionBean>();
	private TextView textview;
	private GoodsActivity goodsact;
	public Goodslistpopupwindow(Context context, ImageView tiajialayout, ArrayList<RegionBean> listbean, TextView textview) {
		this.tiajialayout=tiajialayout;
		this.context=context;
		this.listbean=listbean;
		this.textview=textview;
	}
	
	public void  initMenu(final int type, final GoodsActivity ac,String name) {
		this.goodsact=ac;
		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 屏幕的宽度
		 int height = wm.getDefaultDisplay().getHeight();// 屏幕的高度
		int[] painttianjiaLocation = new int[2];
		tiajialayout.getLocationOnScreen(painttianjiaLocation);
		int x = painttianjiaLocation[0];
		y = painttianjiaLocation[1];
		Log.v("text","屏幕高度   ===  "+(height)+"   线的高度   "+y +"    StatusBarHeight.getStatusBarHeight()   "+Utils.getStatusBarHeight());
		downinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downlayout = downinflater.inflate(R.layout.goods_list_popupwindow, null);
		// Height runs from the anchor's top edge to the screen bottom, as in
		// GoodsScreenpopuwindow.
		downmenu = new PopupWindow(downlayout, ViewGroup.LayoutParams.MATCH_PARENT,height-y);
		
		downmenu.setOutsideTouchable(true);
		downlayout.setFocusableInTouchMode(true);
		
		downmenu.setBackgroundDrawable(new BitmapDrawable ());
		downmenu.getContentView().setFocusableInTouchMode(true);
        downmenu.getContentView().setFocusable(true);
        downmenu.setClippingEnabled(false);
        downmenu.setOutsideTouchable(true);
        downmenu.setFocusable(true);
		ListView goodslistpopulistview= (ListView) downlayout.findViewById(R.id.goodslistpopulistview);
		LinearLayout homemoneypopulayoutdele= (LinearLayout) downlayout.findViewById(R.id.homemoneypopulayoutdele);
		Log.v("text","name  "+name);
		if (name==null) {
			name="";
		}
		// The adapter gets the same list instance the constructor stored, so a position from the
		// list view indexes listbean directly in the click handler.
		adapter=new GoodspopuplistAdapter(context, listbean,name);
		goodslistpopulistview.setAdapter(adapter);
		goodslistpopulistview.setFocusable(true);
		goodslistpopulistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (type) {
				// A city tap only records the choice and closes; unlike car type and sort order,
				// it sets no istypr flag and does not call ac.service().
				case 1://城市选择
					GoodsActivity.cityid=listbean.get(position).getRegion_id();
					GoodsActivity.cityname=listbean.get(position).getRegion_name();
					downmenu.dismiss();
					textview.setText(listbean.get(position).getRegion_name());
					break;
				case 2://车型
					// Car type and sort order set istypr and call ac.service() before dismissing,
					// so that call runs with the id and name just stored.
					GoodsActivity.cartype=listbean.get(position).getRegion_id();
					GoodsActivity.cartypename=listbean.get(position).getRegion_name();
					GoodsActivity.istypr=true;
					ac.service();
					downmenu.dismiss();
					textview.setText(listbean.get(position).getRegion_name());
					break;
				case 3://排序
					GoodsActivity.orderby=listbean.get(position).getRegion_id();
					GoodsActivity.orderbyname=listbean.get(position).getRegion_name();
					GoodsActivity.istypr=true;
					ac.service();
					downmenu.dismiss();
					textview.setText(listbean.get(position).getRegion_name());
					break;
				// Any other type ignores the tap and leaves the popup open.
				default:
					break;
				}
			}
		});
		
		homemoneypopulayoutdele.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				downmenu.dismiss();
			}
		});
		downlayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes the back key so that only the popup closes.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					downmenu.dismiss();
					return true;
				}
				return false;
			}
		});
	}
}
