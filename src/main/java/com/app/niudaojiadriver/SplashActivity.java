/*
 * Checks the installed app version against the server and then decides whether to open
 * MainActivity. onCreate binds the background image and calls version(), which sends "V" plus the
 * installed versionName. A success reply queues a 3-second jump to MainActivity on the shared
 * handler. A "1002" reply shows a dialog instead, and onDestroy clears the handler so no queued
 * jump fires after the screen is gone. requestSerivce is a separate profile request that caches
 * user data and opens MainActivity with FLAG 1 or 2.
 */
package com.app.niudaojiadriver;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.app.application.Application;
import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.LoginBean;
import com.app.bean.VersonBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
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
 * 启动页
 *
 *
 */
public class SplashActivity extends BaseActivity {

	/**
	 * 跳转主页时传递的标记键
	 */
	public static final String FLAG="flag";
	/**
	 * 背景的控件
	 */
	private ImageView mImageView;
	/**
	 * Created on the main thread, so runnables posted here run on the UI thread. Holding it in a
	 * field lets onDestroy cancel the delayed jump posted by version().
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * 版本号
	 */
	private int versionCode;
	/**
	 * 现在的版本号
	 */
	private int currentVersionCode;
	/**
	 * 文件路径
	 */
	private String filePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		init();

		version();

	}
	/**
	 * A null token removes every pending callback and message, including the 3-second runnable.
	 * Without this, a splash closed early would still start MainActivity and call finish() again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开启动页后不再跳转主页
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public void init() {

		mImageView=(ImageView)findViewById(R.id.img_splash);
	}


	/**
	 * 自动登录
	 */
	@Override
	public void requestSerivce() {
		// Sends a GET to PERSIONALMESS with no query parameters. A failure is only logged: no
		// toast, no navigation, so the splash stays where it is.
		HttpCilent.get(NdjdriverContants.PERSIONALMESS,params(),new TextHttpResponseHandler() {


			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				Log.i("tag", "================2" + statusCode + "  " + responseString);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.v("text", "content  : " + responseString);
				if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
					Gson gson= new Gson();
					Type objectType = new TypeToken<HeadBean<LoginBean>>(){}.getType();
					HeadBean<LoginBean> beans=gson.fromJson(responseString,objectType);
					Log.v("text","infor :  "+beans.getInfo());
					Log.v("text", "content :  " + responseString);

					switch(beans.getStatus()) {
						// Copies nine profile fields into shared preferences and sets ISLOGIN to
						// "1" before opening MainActivity with FLAG 1. The next screen can read
						// the cached user from there.
						case 1000:

							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.USERNAME, beans.getData().getUsername());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.PETNAME, beans.getData().getPetname());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.MOBILE, beans.getData().getMobile());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.AUTH_STATUS, beans.getData().getAuth_status());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.SEX, beans.getData().getSex());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.AGE, beans.getData().getAges());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.HEADICE, beans.getData().getHeadpic());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.USER_MONEY, beans.getData().getUser_money());
							SharedPreferencesUtil.saveData(SplashActivity.this, NdjdriverContants.USER_POINTS, beans.getData().getUser_points());
							SharedPreferencesUtil.saveData(SplashActivity.this,NdjdriverContants.ISLOGIN,"1");
							Intent intent=new Intent();
							intent.setClass(SplashActivity.this,MainActivity.class);
							intent.putExtra(FLAG,1);
							startActivity(intent);
							finish();
							break;
						// Any other parsed status opens MainActivity with FLAG 2 and saves
						// nothing.
						default:
							Intent intent_main=new Intent();
							intent_main.setClass(SplashActivity.this,MainActivity.class);
							intent_main.putExtra(FLAG,2);
							startActivity(intent_main);
							finish();
							break;

					}

				}else{
					// A status other than SUCCESS only shows the server's info text, so the user
					// stays on the splash screen.
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
				}
			}
		});
	}
	/**
	 * Returns an empty parameter set, so the GET carries no query string.
	 */
	private RequestParams params(){
		RequestParams params=new RequestParams();
		return  params;
	}


	/**
	 * 判断版本
	 */
	private void version(){
		HttpCilent.get(NdjdriverContants.VERSION,versionParams(),new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Both failure paths only show a toast and never leave the splash, so the app does
				// not go on without a version reply.
				if(statusCode== NdjdriverCode.NO_NETWORK){
					ToastUtils.showShort("网络连接失败,请检查后重试");
				}else{
					ToastUtils.showShort("网络连接异常请重试");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.v("text","responseString   + "+responseString);
				if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
					// The 3000 ms delay keeps the splash visible for three seconds before
					// MainActivity opens with FLAG 0. The installed versionName is stored under
					// VERSIONNAME after the new activity is started.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PackageManager packageManager = Application.getContext().getPackageManager();
							PackageInfo packInfo = null;
							try {
								packInfo = packageManager.getPackageInfo(
								"com.app.niudaojiadriver",0);
							} catch (PackageManager.NameNotFoundException e1) {
								e1.printStackTrace();
							}
							String version = packInfo.versionName;
							SharedPreferencesUtil.getData(SplashActivity.this, NdjdriverContants.VERSIONNAME, "").toString();
							Intent intent=new Intent();
							intent.setClass(SplashActivity.this, MainActivity.class);
							intent.putExtra(FLAG,0);
							startActivity(intent);
							//保存版本号
							SharedPreferencesUtil.saveData(	SplashActivity.this,NdjdriverContants.VERSIONNAME,version);

							finish();

						}
					},3000);
				}else if(Utils.httpinfo(responseString).get("status").equals("1002")){
					// Status "1002" is parsed into HeadBean<VersonBean>, and its info text becomes
					// the dialog message. The data's force flag decides what cancelling does.
					Gson gson= new Gson();
					Type objectType = new TypeToken<HeadBean<VersonBean>>(){}.getType();
					final HeadBean<VersonBean> beans=gson.fromJson(responseString,objectType);

					new  MyDialog.Builder(SplashActivity.this).setTitle("更新提示").setMessage(beans.getInfo()).setBackButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// When force is "1", cancel closes the splash without opening
							// MainActivity. Any other value dismisses the dialog and opens
							// MainActivity with FLAG 0, the same as the normal path.
							if(beans.getData().getForce().equals("1")){
								finish();
							}else{
								arg0.dismiss();
								// 可选更新取消后进入主页
								startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra(FLAG,0));
								finish();
							}

						}
					}).setConfirmButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Confirm closes the splash without starting any other activity.
							finish();
							arg0.dismiss();
						}
					}).create().show();
				}
			}
		});
	}
	private RequestParams versionParams(){
		PackageManager packageManager = Application.getContext().getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
			"com.app.niudaojiadriver",0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The server gets the versionName with a "V" prefix. For example, an installed versionName
		// of "1.2" is sent as "V1.2", along with sys "Android" and type "2".
		String version = "V"+packInfo.versionName;

		RequestParams params=new RequestParams();
		params.put("version",version);
		params.put("sys","Android");
		params.put("type","2");
		return params;

	}
}
