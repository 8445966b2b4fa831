package com.app.niudaojiadriver;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.bean.ArrayHeadBean;
import com.app.bean.HeadBean;
import com.app.bean.RegMobileCodBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.Registersuccess_popu;
import com.app.tool.HttpCilent;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{


	/**
	 * Seconds left on the resend countdown. The value 60 also marks "no countdown running": the
	 * phone watcher enables the send button only while secondsLeft is exactly 60, and CountdownRunnable puts it back
	 * to 60 when it ends.
	 */
	private volatile int secondsLeft=60;
	/**
	 * Created on the main thread, so every Runnable posted here from the CountdownRunnable thread runs on
	 * the UI thread. Only that thread may touch views.
	 */
	private Handler mHandler=new Handler();
	private Registersuccess_popu popu;
	private boolean isnumber=false;
	private CheckBox registercheck;
	/**
	 * Starts true to match the agreement box's starting state. The checkbox listener keeps it in
	 * step, and service() is called only while it is true.
	 */
	private boolean ischeck=true;
	/**
	 * 发送验证码
	 */
	private TextView registtext_sendnumer;
	/**
	 * 设置密码输入框
	 */
	private EditText registedit_password;
	/**
	 * 手机号编辑
	 */
	private EditText registedit_phone;
	/**
	 * 验证码输入框
	 */
	private EditText registedit_number;
	/**
	 * 最底部的确定控件
	 */
	private RelativeLayout regislayout_sure;
	/**
	 * 检验手机号是否一样
	 */
	private String phonestr;
	/**
	 * 布局的选择器
	 */
	private LinearLayout checkbok_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();

		// Built after init() so the views exist. The dismiss listener puts the window alpha back
		// after showdialog() has dimmed it and closes the screen.
		popu=new Registersuccess_popu(RegisterActivity.this);
		popu.dialog.setOnDismissListener(new poponDismissListener());
	}


	/**
	 * 最上面的一个标题
	 */
	private RelativeLayout registertitlelayout;
	/**
	 * 里面的标题文字
	 */
	private TextView titletext;
	/**
	 * 上面的返回按钮
	 */
	private RelativeLayout titleback;


	@Override
	public void init() {

		registercheck=(CheckBox) findViewById(R.id.registercheck);
		checkbok_layout=(LinearLayout) findViewById(R.id.checkbok_layout);
		//获取标题布局
		registertitlelayout=(RelativeLayout)findViewById(R.id.registertitlelayout);
		titletext=(TextView)registertitlelayout.findViewById(R.id.titletext);
		//返回键
		titleback=(RelativeLayout)registertitlelayout.findViewById(R.id.titlebacklayout);
		regislayout_sure=(RelativeLayout)findViewById(R.id.regislayout_sure);
		registedit_password=(EditText)findViewById(R.id.registedit_password);
		registedit_phone=(EditText)findViewById(R.id.registedit_phone);
		registedit_number=(EditText)findViewById(R.id.registedit_number);
		registtext_sendnumer=(TextView)findViewById(R.id.registtext_sendnumer);

		titletext.setText("快速注册");
		//注册监听
		checkbok_layout.setOnClickListener(this);
		registtext_sendnumer.setOnClickListener(this);
		titleback.setOnClickListener(this);
		regislayout_sure.setOnClickListener(this);
		// Disabled until the phone watcher sees 11 characters with no countdown running.
		registtext_sendnumer.setClickable(false);
		registedit_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both conditions are needed. Without secondsLeft==60, editing the number during a countdown
				// would switch the button back on and allow a second request.
				if(s.length()==11&&secondsLeft==60  ){
					registtext_sendnumer.setBackgroundColor(Color.parseColor("#f53334"));
					registtext_sendnumer.setClickable(true);
				}else{
					registtext_sendnumer.setBackgroundColor(Color.parseColor("#d2d2d2"));
					registtext_sendnumer.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		registercheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Holds the agreement state for onClick, which reads ischeck and not the CheckBox
				// itself.
				ischeck=isChecked;
				if(isChecked==true){
					regislayout_sure.setBackgroundResource(R.drawable.redsurebtn);
					Log.v("text","选中");
				}else{
					regislayout_sure.setBackgroundResource(R.drawable.gravesurebtn);
				}
			}
		});



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.titlebacklayout:
				finish();
				break;
			case R.id.registtext_sendnumer:
				// The number is stored before sendcode(), so submit compares against it even if
				// the request fails.
				phonestr=registedit_phone.getText().toString().trim();
				//判断号码是否正确
				if(!Utils.isMobileNO(phonestr)){
					ToastUtils.showShort("请输入正确的手机号");
				}else{
					sendcode();
					registtext_sendnumer.setFocusable(false);
					// 等待回复时不能再点，防止两个倒计时
					registtext_sendnumer.setClickable(false);

				}
				break;
			case R.id.checkbok_layout:
				Log.v("text","点击"+ischeck);
				// Clicking the row toggles the CheckBox. Its listener then updates ischeck and the
				// button background.
				if(ischeck){
					registercheck.setChecked(false);
				}else{
					registercheck.setChecked(true);
				}
				break;
			case R.id.regislayout_sure:
				String password=registedit_password.getText().toString().trim();
				String phone=registedit_phone.getText().toString().trim();
				if(TextUtils.isEmpty(password)||TextUtils.isEmpty(phone)){
					ToastUtils.showShort("请填写完整");
				}else if(!Utils.isminlength(6,password)||!Utils.ismaxlength(12,password)){
					ToastUtils.showShort("请输入规定长度的密码");
				}else if(TextUtils.isEmpty(registedit_number.getText().toString().trim())){
					ToastUtils.showShort("请输入验证码");
				}else if(!phone.equals(phonestr)){
					ToastUtils.showShort("请重新获取验证码");
				}else{
					//注册请求接口
					if(ischeck){
						service();
				}

				}
				break;

		}
	}
	@Override
	public void requestSerivce() {

	}


	/**
	 * 注册接口请求
	 */
	private void  service(){
		HttpCilent.post(NdjdriverContants.REGISTER,params(),new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.v("text","error   "+throwable.getMessage());
				ToastUtils.showShort("网络连接异常请重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.v("text","content   "+responseString);
				// Status "1000" means success. The number read from the field is saved under
				// MOBILE, then the success popup shows.
				if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
					ToastUtils.showShort("注册成功");
					SharedPreferencesUtil.saveData(RegisterActivity.this, NdjdriverContants.MOBILE,registedit_phone.getText().toString().trim());
					showdialog();
				}else{
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
				}
			}
		});
	}
	/**
	 * 注册接口参数
	 * @return
	 */
	private RequestParams params(){
		String number=registedit_phone.getText().toString().trim();
		String code=registedit_number.getText().toString().trim();
		String password=registedit_password.getText().toString().trim();
		RequestParams params=new RequestParams();
		// type "2" is sent with both the code request and the registration request.
		params.put("mobile",number);
		params.put("type","2");
		params.put("password",password);
		params.put("code",code);

		return params;

	}

	/**
	 * 获取验证码的接口
	 */
	private void sendcode(){
		HttpCilent.post(NdjdriverContants.MOBILECODE, paramscode(), new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.v("text","error   "+throwable.getMessage());
				registtext_sendnumer.setClickable(true);
				ToastUtils.showShort("网络连接异常请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.v("text","content   "+responseString);
				if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
					Gson gson= new Gson();
					Type objectType = new TypeToken<ArrayHeadBean<RegMobileCodBean>>(){}.getType();
					ArrayHeadBean<RegMobileCodBean> beans=gson.fromJson(responseString,objectType);
					Log.v("text","infor :  "+beans.getInfo());
					//根据发送接口成功就开启
					new Thread(new CountdownRunnable()).start();
					ToastUtils.showShort("验证码发送成功");

				}else if(Utils.httpinfo(responseString).get("status").equals("1005")){
					Gson gson= new Gson();
					Type objectType = new TypeToken<HeadBean<RegMobileCodBean>>(){}.getType();
					HeadBean<RegMobileCodBean> beans=gson.fromJson(responseString,objectType);
					// Status "1005" carries the seconds to wait in the response data; the
					// countdown starts from that value.
					secondsLeft=beans.getData().getRetime();
					new Thread(new CountdownRunnable()).start();
					ToastUtils.showShort("请在"+beans.getData().getRetime()+"秒后重试");
				}else{
					registtext_sendnumer.setClickable(true);
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
				}
			}
		});
	}
	/**
	 * 参数
	 * @return
	 */
	private RequestParams paramscode(){
		String number=registedit_phone.getText().toString().trim();
		RequestParams params=new RequestParams();
		params.put("mobile",number);
		params.put("type","2");
		return params;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时结束倒计时
		secondsLeft=0;
	}

	/**
	 * 显示窗口
	 */
	private void showdialog(){
		Rect frame = new Rect();
		// frame is never filled, so top is 0 and the popup shows at y 0.
		int statusBarHeight=frame.top;
		// Dims the activity window. poponDismissListener restores alpha to 1.0.
		backgroundAlpha(0.5f);
		popu.dialog.showAtLocation((View) findViewById(R.id.registermain), Gravity.NO_GRAVITY,0,-statusBarHeight);
	}

	/**
	 * 设置透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0~1.0
		getWindow().setAttributes(lp);
	}


	/**
	 * 显示窗口的window的监听
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener
	{

		@Override
		public void onDismiss()
		{
			backgroundAlpha(1.0f);// 弹窗关闭后恢复背景透明度
			finish();
		}

	}


	/**
	 * Counts secondsLeft down once per second on a worker thread and posts the label change to the UI
	 * thread. Example: starting at 60, the labels read 59 down to 0, about 60 seconds in total,
	 * then the button is restored.
	 */
	class CountdownRunnable implements  Runnable{
		@Override
		public void run() {

			while(secondsLeft>0){
				secondsLeft--;
			   mHandler.post(new Runnable() {
					@Override
					public void run() {
						isnumber=false;
						// secondsLeft is read when the post runs, not when it was queued. The worker may
						// have changed it by then, so the text can be one second behind.
						registtext_sendnumer.setText(secondsLeft+"秒后重发");
						registtext_sendnumer.setBackgroundColor(Color.parseColor("#d2d2d2"));
						registtext_sendnumer.setClickable(false);
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
           mHandler.post(new Runnable() {

				@Override
				public void run() {
					registtext_sendnumer.setBackgroundColor(Color.parseColor("#f53334"));
					registtext_sendnumer.setClickable(true);
					registtext_sendnumer.setText("发送验证码");
					isnumber=true;

				}
			});
			// Set back to 60 after the loop ends, so the phone watcher can enable the button
			// again.
			secondsLeft=60;

		}

	}
}
