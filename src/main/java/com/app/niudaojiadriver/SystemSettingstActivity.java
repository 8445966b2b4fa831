/*
 * Runs the driver app's settings screen. Its rows for account, sharing, about, guide, version
 * check, terms and logout all go through one onClick switch. A stored login flag decides whether
 * logout and the account row act, or send the user to log in instead. Sharing opens a bottom
 * popup, and each of its rows starts a share with the same title, text, image and link, reported
 * through one listener. The version check and logout are asynchronous HTTP calls whose callbacks
 * show toasts or dialogs and may finish this screen. A static field lets the password screen close
 * this screen too.
 */
package com.app.niudaojiadriver;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.application.Application;
import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.VersonBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
import com.app.tool.HttpCilent;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.app.tool.UtilsExit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class SystemSettingstActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Assigned in onCreate to the live instance. The password-change screen reads it to finish
	 * this screen after a successful change.
	 */
	public static SystemSettingstActivity systemSettingstActivity=null;
	
	private RelativeLayout titlebacklayout;

	private RelativeLayout rl_settings_account;
	
	private RelativeLayout rl_settings_shared;
	
	private RelativeLayout rl_settings_about_us;
	
	private RelativeLayout rl_settings_guide;
	
	private RelativeLayout rl_settings_version;
	
	private RelativeLayout rl_settings_provision;
	
	private TextView settingversion_text;
	
	/**
	 * Logout row. init gives it a grey background when the stored login flag is "0".
	 */
	private RelativeLayout loginlayout_exit;
	
	/**
	 * Share layout, inflated once in init. It holds the share rows and the cancel row, and it is
	 * the popup's content.
	 */
	private View pView;
	
	/**
	 * Created once in init at full width and content height. initPopupWindow shows it and
	 * popupDismiss hides it.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Anchor for showAtLocation. Only its window is used, since the popup is placed by gravity at
	 * the bottom.
	 */
	private LinearLayout menu;
	
	private LinearLayout cancle;
	
	private LinearLayout ll_fenxiang_weixin_friend;
	private LinearLayout ll_fenxiang_weixin_moment;
	private LinearLayout ll_fenxiang_sina;
	private LinearLayout ll_fenxiang_qq_friend;
	private LinearLayout ll_fenxiang_qq_moment;
	private LinearLayout ll_fenxiang_tencent_weibo;
	
	private TextView titletext;
	
	 /**
	  * Image sent, together with the fixed url below, by every share started from the popup rows.
	  */
	 UMImage image = new UMImage(SystemSettingstActivity.this, R.mipmap.ic_launcher_app_niudaojiadriver);
     UMVideo video = new UMVideo("http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");

     String url = "http://www.share-site.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);
		// Published before init so that other screens can reach this instance.
		systemSettingstActivity=this;
		init();
	}

	@Override
	public void init() {
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText(R.string.mine_settings);
		
		titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
		titlebacklayout.setOnClickListener(this);

		loginlayout_exit=(RelativeLayout) findViewById(R.id.loginlayout_exit);
		loginlayout_exit.setOnClickListener(this);
		
		rl_settings_account=(RelativeLayout) findViewById(R.id.rl_settings_account);
		rl_settings_account.setOnClickListener(this);
		
		rl_settings_shared=(RelativeLayout) findViewById(R.id.rl_settings_shared);
		rl_settings_shared.setOnClickListener(this);

		rl_settings_about_us=(RelativeLayout) findViewById(R.id.rl_settings_about_us);
		rl_settings_about_us.setOnClickListener(this);
		
		rl_settings_guide=(RelativeLayout) findViewById(R.id.rl_settings_guide);
		rl_settings_guide.setOnClickListener(this);
		
		rl_settings_version=(RelativeLayout) findViewById(R.id.rl_settings_version);
		rl_settings_version.setOnClickListener(this);
		
		rl_settings_provision=(RelativeLayout) findViewById(R.id.rl_settings_provision);
		rl_settings_provision.setOnClickListener(this);
		
		settingversion_text=(TextView) findViewById(R.id.settingversion_text);
		// The displayed text is the package versionName with a "V" prefix; for example,
		// versionName 2.1 shows as V2.1. versionparam sends the same format.
		PackageManager packageManager=Application.getContext().getPackageManager();
		PackageInfo packInfo=null;
		try {
			packInfo=packageManager.getPackageInfo(Application.getContext().getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version="V"+packInfo.versionName;
		settingversion_text.setText(version);
		
		// The login flag is stored as a string, and a missing value defaults to "0". Only "0"
		// changes the logout row's background here.
		String logstr=SharedPreferencesUtil.getData(SystemSettingstActivity.this, NdjdriverContants.ISLOGIN, "0").toString();
		if(logstr.equals("0")){
			Log.v("text", "gravesurebtn");
			loginlayout_exit.setBackgroundResource(R.drawable.gravesurebtn);
		}
		
		pView=getLayoutInflater().inflate(R.layout.popu_share,null);
		
		ll_fenxiang_weixin_friend=(LinearLayout) pView.findViewById(R.id.ll_fenxiang_weixin_friend);
		ll_fenxiang_weixin_moment=(LinearLayout) pView.findViewById(R.id.ll_fenxiang_weixin_moment);
		ll_fenxiang_sina=(LinearLayout) pView.findViewById(R.id.ll_fenxiang_sina);
		ll_fenxiang_qq_friend=(LinearLayout) pView.findViewById(R.id.ll_fenxiang_qq_friend);
		ll_fenxiang_qq_moment=(LinearLayout) pView.findViewById(R.id.ll_fenxiang_qq_moment);
		ll_fenxiang_tencent_weibo=(LinearLayout) pView.findViewById(R.id.ll_fenxiang_tencent_weibo);
		cancle=(LinearLayout) pView.findViewById(R.id.cancle);
		
		ll_fenxiang_weixin_friend.setOnClickListener(this);
		ll_fenxiang_weixin_moment.setOnClickListener(this);
		ll_fenxiang_sina.setOnClickListener(this);
		ll_fenxiang_qq_friend.setOnClickListener(this);
		ll_fenxiang_qq_moment.setOnClickListener(this);
		ll_fenxiang_tencent_weibo.setOnClickListener(this);
		cancle.setOnClickListener(this);
		
		// Passing true makes the popup focusable, so it takes touches and the back key while
		// shown.
		popupWindow=new PopupWindow(pView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		menu=(LinearLayout) findViewById(R.id.menu);
		
	}
		
	

	@Override
	public void onClick(View v) {
		String logstr=SharedPreferencesUtil.getData(SystemSettingstActivity.this, NdjdriverContants.ISLOGIN, "0").toString();
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.loginlayout_exit:
			// Only a flag of exactly "1" allows logout. Any other value, including the default
			// "0", just shows a toast.
			if(SharedPreferencesUtil.getData(SystemSettingstActivity.this, NdjdriverContants.ISLOGIN, "0").toString().equals("1")){
			showDialog("确定要退出吗？");
			}else{
			ToastUtils.showShort("请登录");
			}
			break;
		case R.id.titlebacklayout:
			finish();
			break;
		case R.id.rl_settings_account:
			// A user who is not logged in gets a toast and is sent to the login screen instead of
			// the password screen.
			if(logstr.equals("1")){
				intent.setClass(SystemSettingstActivity.this, SystemseCurityActivity.class);
				startActivity(intent);
			}else{
				ToastUtils.showShort("请先登录");
				intent.setClass(SystemSettingstActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_settings_shared:
			initPopupWindow();
			break;
		case R.id.rl_settings_about_us:
			intent.setClass(SystemSettingstActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settings_guide:
			intent.setClass(SystemSettingstActivity.this, WelcomeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settings_version:
			// The progress dialog is shown before the request, and both version callbacks close it
			// with disslog.
			showlouddialog("请稍后。。。");
			version();
			break;
		case R.id.rl_settings_provision:
			intent.setClass(SystemSettingstActivity.this, ProvisionActivity.class);
			startActivity(intent);
			break;
		case R.id.cancle:
			popupDismiss();
			break;
		case R.id.ll_fenxiang_weixin_friend:
			// Each share row sends the same title, text, image and link and differs only in the
			// SHARE_MEDIA platform. Results go to umShareListener. These cases do not call
			// popupDismiss.
			new ShareAction(SystemSettingstActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                    .withTitle(getString(R.string.shared_title)).withText(getString(R.string.shared_text)).withMedia(image).withTargetUrl(url)
                    .share();
			break;
		case R.id.ll_fenxiang_weixin_moment:
			new ShareAction(SystemSettingstActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                    .withTitle(getString(R.string.shared_title)).withText(getString(R.string.shared_text)).withMedia(image).withTargetUrl(url)
                    .share();
			break;
		case R.id.ll_fenxiang_sina:
			new ShareAction(SystemSettingstActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                    .withTitle(getString(R.string.shared_title)).withText(getString(R.string.shared_text)).withMedia(image).withTargetUrl(url)
                    .share();
			break;
		case R.id.ll_fenxiang_qq_friend:
			new ShareAction(SystemSettingstActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                    .withTitle(getString(R.string.shared_title)).withText(getString(R.string.shared_text)).withMedia(image).withTargetUrl(url)
                    .share();
			break;
		case R.id.ll_fenxiang_qq_moment:
			new ShareAction(SystemSettingstActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                    .withTitle(getString(R.string.shared_title)).withText(getString(R.string.shared_text)).withMedia(image).withTargetUrl(url)
                    .share();
			break;
		case R.id.ll_fenxiang_tencent_weibo:
			new ShareAction(SystemSettingstActivity.this).setPlatform(SHARE_MEDIA.TENCENT).setCallback(umShareListener)
                    .withTitle(getString(R.string.shared_title)).withText(getString(R.string.shared_text)).withMedia(image).withTargetUrl(url)
                    .share();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void showDialog(String msg) {
		new MyDialog.Builder(SystemSettingstActivity.this).setTitle("温馨提示")
		.setMessage(msg)
		.setBackButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int arg1) {
				dialog.dismiss();
				}
		 })
		 .setConfirmButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				requestSerivce();
				dialog.dismiss();
			}
		})
		 .create().show();
	}
	

	@Override
	public void requestSerivce() {
		HttpCilent.posttoken(NdjdriverContants.LOGOUT, params(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The body is parsed again by Utils.httpinfo on each access. Its status is
				// compared with the SUCCESS code.
				if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
					Intent intent=new Intent(SystemSettingstActivity.this, LoginActivity.class);
					startActivity(intent);
					UtilsExit.exit(SystemSettingstActivity.this, mAliasCallback);
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
					finish();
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
	 * Always empty, so the logout call carries no fields of its own.
	 */
	private RequestParams params(){
		RequestParams params=new RequestParams();
		return params;
	}
	
	/**
	 * Asks the server about the installed version. A success status means no update is needed.
	 * Status "1002" parses the whole body as HeadBean<VersonBean> and shows an update dialog with
	 * the server's info. Any other status only closes the progress dialog.
	 */
	private void version(){
		HttpCilent.get(NdjdriverContants.VERSION, versionparam(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				disslog();
				if(Utils.httpinfo(responseString).get("status").equals(NdjdriverCode.SUCCESS)){
					ToastUtils.showShort("已经是最新版本");
				}else if(Utils.httpinfo(responseString).get("status").equals("1002")){
					Gson gson=new Gson();
					Type objectType=new TypeToken<HeadBean<VersonBean>>(){}.getType();
					// Final so that the dialog's cancel listener can read the force flag later.
					final HeadBean<VersonBean> beans=gson.fromJson(responseString, objectType);
					new MyDialog.Builder(SystemSettingstActivity.this).setTitle("更新提示")
					.setMessage(beans.getInfo())
					.setBackButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0,int arg1) {
							arg0.dismiss();
							// a forced update closes the screen when declined
							if(beans.getData().getForce().equals("1")){
								finish();
							}else{
								arg0.dismiss();
							}
							}
					 })
					 .setConfirmButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Confirming only finishes this screen; no download or install is
							// started here.
							finish();
							arg0.dismiss();
						}
					})
					 .create().show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				disslog();
				// The NO_NETWORK status gets its own message, and every other failure shares the
				// generic retry toast.
				if(statusCode==NdjdriverCode.NO_NETWORK){
					ToastUtils.showShort("网络连接失败,请检查后重试");
				}else 
					ToastUtils.showShort("网络连接异常请重试");
			}
		});
		
	}
	
	/**
	 * Builds the query for the version check: version is "V" plus versionName (for example V2.1),
	 * sys is fixed to Android and type is fixed to "1". It reads the package info again rather
	 * than reusing the text shown in init.
	 */
	private RequestParams versionparam(){
		PackageManager packageManager=Application.getContext().getPackageManager();
		PackageInfo packInfo=null;
		try {
			packInfo=packageManager.getPackageInfo(Application.getContext().getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version="V"+packInfo.versionName;
		RequestParams params=new RequestParams();
		params.put("version", version);
		params.put("sys", "Android");
		params.put("type", "1");
		return params;
	}
	private void initPopupWindow(){
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	    popupWindow.setOutsideTouchable(true);  
	      
	   //设置好参数之后再show
	    popupWindow.showAtLocation(menu, Gravity.BOTTOM, 0, 0);  
	}
	private void popupDismiss(){
		 // Guarded so that a cancel tap while the popup is hidden does nothing.
		 if(popupWindow.isShowing())
	           popupWindow.dismiss();
	}
	/**
	 * One callback for all six share rows. Each outcome shows a toast that includes the platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(SystemSettingstActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SystemSettingstActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SystemSettingstActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
	
	/**
	 * These lifecycle overrides only call through to BaseActivity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
}
