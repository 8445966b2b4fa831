/*
 * Lets a logged-in user change the login password. The confirm row reads both fields, rejects
 * equal values and posts them through the token call. On success it routes to the login screen,
 * runs the exit helper, and closes both itself and, through its static field, the settings screen.
 * Failures only show toasts.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.app.tool.UtilsExit;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class SystemseCurityActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout curitytitle;
	
	private RelativeLayout titleback;
	
	private TextView titletext;
	
	private RelativeLayout curitysure_layout;
	
	private EditText curitynewpasword_edit;
	
	private EditText curityoldpasword_edit;
	
	private String newpsd;
	private String oldpsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemse_curity);
		init();
	}

	@Override
	public void init() {
		curitytitle = (RelativeLayout) findViewById(R.id.curitytitle);
		titletext=(TextView) curitytitle.findViewById(R.id.titletext);
		titleback=(RelativeLayout) curitytitle.findViewById(R.id.titlebacklayout);
		
		curitysure_layout=(RelativeLayout) findViewById(R.id.curitysure_layout);
		curitynewpasword_edit=(EditText) findViewById(R.id.curitynewpasword_edit);
		curityoldpasword_edit=(EditText) findViewById(R.id.curityoldpasword_edit);
		
		titletext.setText("修改登录密码");
		
		titleback.setOnClickListener(this);
		curitysure_layout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebacklayout:
			finish();
			break;
		case R.id.curitysure_layout:
			// Both values are trimmed and stored in fields for params(). The only check is that
			// they differ; for example, old "abc" and new "abc " both trim to "abc" and are
			// rejected without a request.
			newpsd=curitynewpasword_edit.getText().toString().trim();
			oldpsd=curityoldpasword_edit.getText().toString().trim();
			if(!newpsd.equals(oldpsd)){
			requestSerivce();
			}else{
				ToastUtils.showShort("新旧密码一样");
			}
			break;
		}
		
	}

	@Override
	public void requestSerivce() {
		HttpCilent.posttoken(NdjdriverContants.NEWPASSWORD, params(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.v("text", "content  : " + responseString);
				if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
					Intent intent=new Intent(SystemseCurityActivity.this, LoginActivity.class);
					startActivity(intent);
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
					UtilsExit.exit(SystemseCurityActivity.this, mAliasCallback);
					finish();
					if(SystemSettingstActivity.systemSettingstActivity!=null){
						SystemSettingstActivity.systemSettingstActivity.finish();
					}
				}else{
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort("网络连接异常请重试");
			}
		});
		
	}
	
	/**
	 * Reads newpsd and oldpsd, so its values come from the last confirm click that set them.
	 */
	private RequestParams params(){
		RequestParams params=new RequestParams();
		params.put("newpwd", newpsd);
		params.put("oldpwd", oldpsd);
		return params;
	}

}
