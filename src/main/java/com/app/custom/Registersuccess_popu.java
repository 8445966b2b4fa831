/*
 * Builds a full-screen popup from the popu_regidtersuccess layout as soon as it is constructed;
 * outside code shows it through the public static dialog field. A tap on popuregister_layout or
 * the back key dismisses it.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.niudaojiadriver.R;

public class Registersuccess_popu {
	private Context context;
	/***popu页面参数**/
	public static PopupWindow dialog;
	private static View dialoglayout;
	private static LayoutInflater dialoginflater;
	public Registersuccess_popu(Context context) {
		this.context=context;
		dialogpopu(context);
	}
	/**
	 * Static, and it writes the static fields, so each new instance replaces dialog and the
	 * previous popup can no longer be reached through it.
	 */
	private static void dialogpopu(Context context) {

		//提示框相关变量
		dialoginflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialoglayout=dialoginflater.inflate(R.layout.popu_regidtersuccess, null);
		dialog = new PopupWindow(dialoglayout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setTouchable(true);
		dialog.setOutsideTouchable(true);
		dialog.setBackgroundDrawable(new BitmapDrawable ());
		dialog.getContentView().setFocusableInTouchMode(true);
		dialog.getContentView().setFocusable(true);
		dialog.setClippingEnabled(false);
		dialog.setFocusable(true);
		LinearLayout popuregister_layout = (LinearLayout) dialoglayout.findViewById(R.id.popuregister_layout);
		
		popuregister_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.v("text","点击 ");
				dialog.dismiss();
				
			}
		});
		
	
		
		dialoglayout.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		// Lets the popup work with the soft keyboard: the input method is available to it and the
		// window resizes when the keyboard appears.
		dialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	    dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  

	}
	
	
}
