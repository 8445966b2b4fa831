/*
 * Resets the account password with an SMS code. A watcher on the phone field enables the send-code
 * button only for 11 characters while no countdown runs; a click there checks the number and calls
 * sendcode, whose reply starts CountdownRunnable either from 60 or from the remaining seconds the
 * server reports. The confirm button checks the password length and that a code was entered, then
 * requestSerivce posts password, mobile, code and type 2 and closes the screen on success. The
 * volatile secondsLeft is shared by the watcher, the countdown thread and onDestroy, with 60
 * meaning idle.
 */
package com.app.niudaojiadriver;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.bean.ArrayHeadBean;
import com.app.bean.HeadBean;
import com.app.bean.RegMobileCodBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

// 忘记密码
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener  {
	private TextView titletext,forgottext_sendnumer;
	private RelativeLayout forgottitlelayout,titleback,forgotlayout_sure;
	private EditText forgotedit_phone,forgotedit_number,forgotedit_password;
	private String phone,code,password;
	/**
	 * Holds the countdown: 60 is the idle value the phone watcher checks, the thread counts it
	 * down to 0 and then sets it back to 60, and onDestroy sets it to 0 to stop the loop; volatile
	 * lets the thread see writes made on the main thread.
	 */
	private volatile int secondsLeft=60;
	private String phonestr;
    /**
     * Created on the main thread along with the activity, so runnables posted to it from the
     * countdown thread run there.
     */
    private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		init();
	}

	@Override
	public void init() {
		forgottitlelayout=(RelativeLayout)findViewById(R.id.forgottitlelayout);
		forgotlayout_sure=(RelativeLayout)findViewById(R.id.forgotlayout_sure);
		titletext=(TextView)forgottitlelayout.findViewById(R.id.titletext);
		titleback=(RelativeLayout)forgottitlelayout.findViewById(R.id.titlebacklayout);
		forgottext_sendnumer=(TextView)findViewById(R.id.forgottext_sendnumer);
		forgotedit_phone=(EditText)findViewById(R.id.forgotedit_phone);
		forgotedit_number=(EditText)findViewById(R.id.forgotedit_number);
		forgotedit_password=(EditText)findViewById(R.id.forgotedit_password);
		titletext.setText("忘记密码");		
		titleback.setOnClickListener(this);
		forgottext_sendnumer.setOnClickListener(this);
		forgotlayout_sure.setOnClickListener(this);
		// Comes after setOnClickListener, which makes the view clickable, so the button starts
		// disabled until the watcher enables it.
		forgottext_sendnumer.setClickable(false);
		forgotedit_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 11 digits while idle give the red, clickable button; during a
				// countdown secondsLeft is below 60, so the button stays gray even for a full
				// number.
				if (s.length() == 11 && secondsLeft == 60) {
					forgottext_sendnumer.setBackgroundColor(Color.parseColor("#f53334"));
					forgottext_sendnumer.setClickable(true);
				} else {
					forgottext_sendnumer.setBackgroundColor(Color.parseColor("#d2d2d2"));
					forgottext_sendnumer.setClickable(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebacklayout:
			this.finish();
			break;
		case R.id.forgottext_sendnumer:
			phonestr=forgotedit_phone.getText().toString().trim();
			// phone is the value paramscode sends; both copies hold the same trimmed text.
			phone=forgotedit_phone.getText().toString().trim();	
			if(!Utils.isMobileNO(phonestr)){
   	             ToastUtils.showShort("请输入正确的手机号");   		
			}else {
   					forgottext_sendnumer.setFocusable(false);
   					// 等待回复时不能再点，防止两个倒计时
   					forgottext_sendnumer.setClickable(false);
   					sendcode();
				}
			break;
		case R.id.forgotlayout_sure:
			{
			password=forgotedit_password.getText().toString().trim();
			phone=forgotedit_phone.getText().toString().trim();
			code=forgotedit_number.getText().toString().trim();
			// The password must pass both Utils length checks, with 6 and 12, and the code must be
			// non-empty; the phone field is read again here and sent as typed.
			if(!Utils.isminlength(6, password)||!Utils.ismaxlength(12, password)){
				ToastUtils.showShort("请输入规定长度的密码");
			} else if(TextUtils.isEmpty(code)){
				ToastUtils.showShort("请输入验证码");
			}else {
				requestSerivce();	
			}
			break;
			}
		default:
			break;
		}
	}

	@Override
	public void requestSerivce() {
		HttpCilent.posttoken(NdjdriverContants.RESETPWD,params(), new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {
                String status=Utils.httpinfo(s).get("status");
                if(status.equals(NdjdriverCode.SUCCESS))
                {  
                	Gson gson=new Gson();
        			// The parsed body is used only for the log line; the toast text is fixed.
        			Type type=new TypeToken<HeadBean>() {}.getType();
        			HeadBean infobase=gson.fromJson(s, type);		
        			Log.v("text", "infor :  "+infobase.getInfo());
        			Log.v("text", "content :  "+s);
                	ToastUtils.showShort("密码已重置");
                	finish();                	                		                		                
                }else { 	
                	ToastUtils.showShort(Utils.httpinfo(s).get("info"));	
     			}         	
		     }
			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				Log.v("text", "error  :  "+throwable.getMessage());
			}});	
	}
	private RequestParams params(){
		RequestParams params=new RequestParams();	
		params.put("password", password);
		params.put("mobile", phone);
		params.put("code",code);
		// The same type value 2 is also sent with the code request in paramscode.
		params.put("type", "2");
		return params;		
	}
	private void sendcode(){
        HttpCilent.post(NdjdriverContants.FORMOBILECODE,paramscode(), new TextHttpResponseHandler(){	
                @Override
        		public void onSuccess(int statusCode, Header[] headers, String s) {
                      Log.v("text", "content   "+s);	
        		      String status=Utils.httpinfo(s).get("status");									
        			   if(status.equals(NdjdriverCode.SUCCESS)){		                  
							Gson gson=new Gson();
							Type type=new TypeToken<ArrayHeadBean<RegMobileCodBean>>(){}.getType();
							ArrayHeadBean<RegMobileCodBean> infobase=gson.fromJson(s, type);		
							Log.v("text", "infor :  "+infobase.getInfo());
                            // Status "1000" means the code was sent; the countdown then starts
                            // from the current secondsLeft, normally 60.
                            new Thread(new CountdownRunnable()).start();
						    ToastUtils.showShort("验证码发送成功");					
						} 
        			   else if(status.equals("1005"))
        			   {
					    	// Status 1005 carries a retime value in its data, the seconds still to
					    	// wait; this reply is read as a HeadBean, not the ArrayHeadBean used
					    	// for success.
					    	Gson gson=new Gson();
							Type type=new TypeToken<HeadBean<RegMobileCodBean>>(){}.getType();
							HeadBean<RegMobileCodBean> infobase=gson.fromJson(s, type);						
	                        // secondsLeft is set to the retime value before the thread starts, so the
	                        // countdown runs from the server's remaining seconds.
							secondsLeft=infobase.getData().getRetime();
	                        new Thread(new CountdownRunnable()).start();
							Log.v("text", "i  :   "+secondsLeft);
							Log.v("text", "asdasdsa  :   ");
							Log.v("text", "beans.getData().getRetime()  :   "+infobase.getData().getRetime());
							ToastUtils.showShort("请在"+infobase.getData().getRetime()+"秒后重试");
						} else{
							// Any other status re-enables the button, which was turned off before
							// the request, so the user can ask again.
							forgottext_sendnumer.setClickable(true);
							ToastUtils.showShort(Utils.httpinfo(s).get("info"));
						}
        			}


					@Override
			public void onFailure(int statusCode, Header[] headers, String s,
					Throwable throwable) {
				Log.v("text", "error   "+throwable.getMessage());
				// A failed request also re-enables the button, since no countdown was started.
				forgottext_sendnumer.setClickable(true);
				ToastUtils.showShort("网络连接异常请重试");
			}});
    }
	private RequestParams paramscode(){
		RequestParams params=new RequestParams();	
		params.put("mobile", phone);
		params.put("type", "2");
		return params;	
	}
	@Override
	protected void onDestroy() {
		// The loop exits at its next check, within about a second, then still posts the reset and
		// sets secondsLeft back to 60.
		super.onDestroy();
		// 离开页面时结束倒计时
		secondsLeft=0;
	}
	/**
	 * Background countdown: decrements secondsLeft once a second and posts each label update to the main
	 * thread through mHandler, since views may only be touched there.
	 */
	class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			// Each pass lowers the count by one, posts the label and sleeps a second; starting
			// from 60, the label runs from 59 down to 0 over about a minute.
			while (secondsLeft > 0) {
				secondsLeft--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Reads the shared field secondsLeft when the post runs, not when it was queued, so
						// the shown number can lag or skip.
						forgottext_sendnumer.setText(secondsLeft + "秒后重发");
						forgottext_sendnumer.setBackgroundColor(Color.parseColor("#d2d2d2"));
						forgottext_sendnumer.setClickable(false);
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt only ends the current sleep; the loop goes on with the next
					// second.
					e.printStackTrace();
				}
			}
			// After reaching zero, the button is re-enabled and secondsLeft goes back to 60 so the phone
			// watcher treats the countdown as finished.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					forgottext_sendnumer.setBackgroundColor(Color.parseColor("#f53334"));
					forgottext_sendnumer.setClickable(true);
					forgottext_sendnumer.setText("发送验证码");
				}
			});
			secondsLeft = 60;
		}
	}
}
