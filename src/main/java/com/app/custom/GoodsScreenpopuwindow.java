/*
 * Builds a filter popup that spans the full width and runs from an anchor image's top edge to the
 * bottom of the screen, holding service checkboxes, an "all" radio button, and reset and confirm
 * buttons. The constructor only stores the context and anchor; initMenu does the inflating and
 * wiring, and outside code shows the popup through the public downmenu field. The checkbox
 * listeners keep the choices consistent: "all" and "none" each clear the other boxes, a single
 * service clears both of them, and a checked box locks itself until another listener unchecks it.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.adapter.GoodspopuplistAdapter;
import com.app.bean.RegionBean;
import com.app.niudaojiadriver.GoodsActivity;
import com.app.niudaojiadriver.R;
import com.app.tool.Utils;

import java.util.ArrayList;

public class GoodsScreenpopuwindow {
	private Context context;
	private int y;
	public PopupWindow downmenu;
	private View downlayout;
	private LayoutInflater downinflater;
	private ImageView tiajialayout;
	private GoodspopuplistAdapter adapter;
	private ArrayList<RegionBean> listbean=new ArrayList<RegionBean>();
	private TextView textview;
	private GoodsActivity goodsact;
	public GoodsScreenpopuwindow(Context context, ImageView tiajialayout) {
		this.tiajialayout=tiajialayout;
		this.context=context;
	}
	
	/**
	 * Builds a fresh popup on each call and stores it in downmenu, replacing any earlier one, so
	 * only the last popup built can be reached through that field.
	 */
	public void  initMenu( GoodsActivity ac) {
		this.goodsact=ac;
		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 屏幕的宽度
		 int height = wm.getDefaultDisplay().getHeight();// 屏幕的高度
		int[] painttianjiaLocation = new int[2];
		// Reads the anchor's on-screen position; y, its top edge, becomes the popup's top offset
		// and sets the height below.
		tiajialayout.getLocationOnScreen(painttianjiaLocation);
		int x = painttianjiaLocation[0];
		y = painttianjiaLocation[1];
		Log.v("text","屏幕高度   ===  "+(height)+"   线的高度   "+y +"    StatusBarHeight.getStatusBarHeight()   "+Utils.getStatusBarHeight());
		downinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downlayout = downinflater.inflate(R.layout.goods_screen_popu, null);
		// The height is the distance from the anchor to the screen bottom: on a 1920-pixel-tall
		// screen with the anchor at y = 400 the popup is 1520 pixels tall.
		downmenu = new PopupWindow(downlayout, ViewGroup.LayoutParams.MATCH_PARENT,height-y);
		
		downmenu.setOutsideTouchable(true);
		downlayout.setFocusableInTouchMode(true);
		
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it on older Android releases; an empty BitmapDrawable supplies one that draws nothing.
		downmenu.setBackgroundDrawable(new BitmapDrawable ());
		downmenu.getContentView().setFocusableInTouchMode(true);
        downmenu.getContentView().setFocusable(true);
        downmenu.setClippingEnabled(false);
        downmenu.setOutsideTouchable(true);
        // A focusable popup takes key focus from the activity, which lets the key listener on the
        // content view receive KEYCODE_BACK.
        downmenu.setFocusable(true);
		LinearLayout goodsscreendown_layout = (LinearLayout) downlayout.findViewById(R.id.goodsscreendown_layout);
		final CheckBox goodspopall_check =(CheckBox)downlayout.findViewById(R.id.goodspopall_check);//全部
		final CheckBox goodspopgenche_check =(CheckBox)downlayout.findViewById(R.id.goodspopgenche_check);//跟车
		final CheckBox goodspophuidan_check =(CheckBox)downlayout.findViewById(R.id.goodspophuidan_check);//回单
		final CheckBox goodspopbanyun_check =(CheckBox)downlayout.findViewById(R.id.goodspopbanyun_check);//搬运
		final CheckBox goodspoptuiche_check =(CheckBox)downlayout.findViewById(R.id.goodspoptuiche_check);//退车
		final CheckBox goodspopshoukuan_check =(CheckBox)downlayout.findViewById(R.id.goodspopshoukuan_check);//收款
		final CheckBox goodspopnull_check =(CheckBox)downlayout.findViewById(R.id.goodspopnull_check);//无
		final RadioButton goodsscreenall_radio=(RadioButton)downlayout.findViewById(R.id.goodsscreenall_radio);//全部
		TextView goodsscreenreset_text=(TextView)downlayout.findViewById(R.id.goodsscreenreset_text);//重置
		TextView goodsscreensure_text=(TextView)downlayout.findViewById(R.id.goodsscreensure_text);//确定
		
		//无
		goodspopnull_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				Log.v("text","checkbox  :  "+isCheck);
				// Checking "none" clears the six other boxes, then makes itself unclickable so a
				// tap cannot uncheck it; it is released only when another box's listener unchecks
				// it, which lands in the else branch and restores clickability.
				if (isCheck==true) {
					Log.v("text","checkbox  :  ");
					goodspopall_check.setChecked(false);
					goodspophuidan_check.setChecked(false);
					goodspopgenche_check.setChecked(false);
					goodspopbanyun_check.setChecked(false);
					goodspoptuiche_check.setChecked(false);
					goodspopshoukuan_check.setChecked(false);
					arg0.setChecked(true);
					arg0.setClickable(false);
				}else {
					arg0.setClickable(true);
				}
			}
		});
		//全部选中
		goodspopall_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// Same pattern as "none": checking "all" clears each single service and "none",
				// and each cleared box's own listener then runs with false and unlocks that box.
				// The first setChecked(true) changes nothing because the box is already checked,
				// so no listener fires for it.
				if (isCheck==true) {
					goodspopall_check.setChecked(true);
					goodspophuidan_check.setChecked(false);
					goodspopgenche_check.setChecked(false);
					goodspopbanyun_check.setChecked(false);
					goodspoptuiche_check.setChecked(false);
					goodspopshoukuan_check.setChecked(false);
					goodspopnull_check.setChecked(false);
					arg0.setClickable(false);
				}else {
					arg0.setClickable(true);
				}
			}
		});
		//跟车
		goodspopgenche_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// A single service clears "all" and "none" but leaves the other services alone, so
				// several can be checked together. For example, checking goodspopgenche_check
				// unchecks "all" and locks itself; tapping "all" afterwards unchecks it and its
				// else branch unlocks it.
				if (isCheck==true) {
					goodspopnull_check.setChecked(false);
					goodspopall_check.setChecked(false);
					arg0.setClickable(false);
				}else {
					arg0.setClickable(true);
				}
			}
		});
		//搬运
		goodspopbanyun_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck==true) {
					goodspopnull_check.setChecked(false);
					goodspopall_check.setChecked(false);
					arg0.setClickable(false);
				}else {
					arg0.setClickable(true);
				}
			}
		});
		//回单
		goodspophuidan_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck==true) {
					goodspopnull_check.setChecked(false);
					goodspopall_check.setChecked(false);
					arg0.setClickable(false);
				}else {
					arg0.setClickable(true);
				}
			}
		});
		//退车
		goodspoptuiche_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck==true) {
					goodspopnull_check.setChecked(false);
					goodspopall_check.setChecked(false);
					arg0.setClickable(false);
				}else {
					arg0.setClickable(true);
				}
			}
		});
		//收款
		goodspopshoukuan_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck==true) {
					goodspopnull_check.setChecked(false);
					goodspopall_check.setChecked(false);
					arg0.setClickable(false);
				}else {
					arg0.setClickable(true);
				}
			}
		});
	
		//重置
		goodsscreenreset_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checking "all" first already fires its listener, which clears the other boxes,
				// so the false calls after it find them unchecked. The radio button is set only
				// here in this class.
				goodspopall_check.setChecked(true);
				goodspophuidan_check.setChecked(false);
				goodspopgenche_check.setChecked(false);
				goodspopbanyun_check.setChecked(false);
				goodspoptuiche_check.setChecked(false);
				goodspopshoukuan_check.setChecked(false);
				goodspopnull_check.setChecked(false);
				goodsscreenall_radio.setChecked(true);
				
			}
		});
		//确定
		goodsscreensure_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Confirm closes the popup; the box states live in this layout and are lost once
				// initMenu inflates a new one.
				downmenu.dismiss();
			}
		});
	
		
		downlayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes the back key, so it closes the popup and does not also
				// reach the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					downmenu.dismiss();
					return true;
				}
				return false;
			}
		});
		// Taps on the outer layout dismiss, while taps handled by its child views, such as the
		// checkboxes, do not reach this listener.
		goodsscreendown_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				downmenu.dismiss();
				
			}
		});
		
	}
}
