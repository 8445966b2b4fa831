/*
 * Shows and edits the driver's profile: each onResume copies the stored nickname, sex code, age
 * and avatar URL from shared preferences into the views, and each row tap opens a nickname screen,
 * a sex or age picker, or a photo popup. A new avatar goes from camera or gallery to
 * startPhotoZoom, which crops it into photoFile; onActivityResult then calls commitHeadPic.
 * commitHeadPic sends the file as a base64 data URI to UPDATEINFO and stores the returned avatar
 * URL. requestSerivce(type, context) posts sex or age from the sexstr and agestr fields and saves
 * them on success. backgroundAlpha dims the window while the photo popup is open.
 */
package com.app.niudaojiadriver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.LoginBean;
import com.app.constants.NdjdriverContants;
import com.app.custom.Sex;
import com.app.tool.AnimateFirstDisplayListener;
import com.app.tool.HttpCilent;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.app.widget.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 个人信息
 */
public class PersionalActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout titlebacklayout, rl_portrait, rl_nickname, rl_phone,
			rl_sex, rl_age, rl_level;
	private TextView titletext, tv_nickname, tv_sex, tv_age, tv_phone, tv_level;
	private LinearLayout menu, cancle, paizhao, xiangce;
	private PopupWindow popupWindow;
	private View pView;
	private CircleImageView head;
	private File photoFile;
	private String name, mobile;
	/**
	 * Written by params(1) before the request goes out and read back in that request's success
	 * callback, so it holds the value that was actually sent.
	 */
	public String sexid;
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private Sex sex_item;
	int flag = 1;
	public static String popsex;
	/**
	 * Holds the stored sex code after onResume; params(1) compares it to decide which sex value to
	 * send.
	 */
	public String sexstr = "";
	public String agestr = "";
	DisplayImageOptions optionicn, options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional);
		init();
	}

	@Override
	public void init() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText(R.string.persional_info);
		titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
		titlebacklayout.setOnClickListener(this);

		rl_portrait = (RelativeLayout) findViewById(R.id.rl_portrait);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);

		rl_portrait.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_age.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_level.setOnClickListener(this);

		// Creates the photo directory before any camera or crop output is written there; mkdir
		// makes only the last level of the path.
		File tempFile = new File(Utils.getPhotoFileDir(this));
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		// The crop step writes here, and uploadPhoto reads the same file, so both steps share this
		// one path.
		photoFile = new File(Utils.getPhotoFilePath(this));

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_level = (TextView) findViewById(R.id.tv_level);
		head = (CircleImageView) findViewById(R.id.head);
		// Inflated once; every later show of the photo popup reuses this view and its listeners.
		pView = getLayoutInflater().inflate(R.layout.popu_portrait, null);

		paizhao = (LinearLayout) pView.findViewById(R.id.paizhao);
		xiangce = (LinearLayout) pView.findViewById(R.id.xiangce);
		cancle = (LinearLayout) pView.findViewById(R.id.cancle);
		paizhao.setOnClickListener(this);
		xiangce.setOnClickListener(this);
		cancle.setOnClickListener(this);

		// Passing true makes the popup focusable, so the back key can close it and trigger the
		// dismiss listener.
		popupWindow = new PopupWindow(pView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 返回键等关闭弹窗时也恢复背景透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		menu = (LinearLayout) findViewById(R.id.menu);

		// Caches the avatar in memory and on disk and honours EXIF rotation when decoding it.
		optionicn = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume rather than in init, so values changed on other screens appear when
		// this one returns to the front.
		name = SharedPreferencesUtil.getData(this, NdjdriverContants.PETNAME, "").toString();
		sexstr = SharedPreferencesUtil.getData(this, NdjdriverContants.SEX, "").toString();
		agestr = SharedPreferencesUtil.getData(this, NdjdriverContants.AGE,"").toString();
		
		tv_nickname.setText(name);
		// The phone row is filled from Utils.getPhoneSecret, not from the mobile field.
		tv_phone.setText(Utils.getPhoneSecret());
		tv_age.setText(agestr);
		// Stored code "1" shows 男 and "2" shows 女; any other value, including empty, leaves the
		// text as it was.
		if(sexstr.equals("1")){
			tv_sex.setText("男");
		}else if(sexstr.equals("2")){
			tv_sex.setText("女");
		}
		ImageLoader.getInstance().displayImage(
				SharedPreferencesUtil
						.getData(PersionalActivity.this,
								NdjdriverContants.HEADICE, "").toString(),
				head, optionicn, animateFirstListener);
	}

	/**
	 * Reads and encodes the photo file at the moment the request is built, so the crop must
	 * already have finished writing it.
	 */
	private RequestParams paramsHeadPic() {
		RequestParams params = new RequestParams();
		params.put("field", "headpic");
		params.put("value", uploadPhoto());
		return params;
	}

	// 上传图片
	public void commitHeadPic() {
		HttpCilent.posttoken(NdjdriverContants.UPDATEINFO, paramsHeadPic(),
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0,
							Header[] arg1, String arg2,
							Throwable throwable) {
						// Failures are only logged; the user sees nothing and the popup stays
						// open.
						Log.e("tag", "     " + throwable.getMessage());
					}

					@Override
					public void onSuccess(int arg0,
							Header[] arg1, String content) {
						Log.v("result", "content   " + content);
						Gson gson = new Gson();
						// Parses the reply as HeadBean<LoginBean>.
						Type objectType = new TypeToken<HeadBean<LoginBean>>() {
						}.getType();
						HeadBean<LoginBean> beans = gson.fromJson(content,
								objectType);

						switch (beans.getStatus()) {
						// Status 1000 saves and shows the new avatar URL, then the server message as
						// a long toast; every other status, whose reply may carry no data, only
						// shows the message as a short one.
						case 1000:
							SharedPreferencesUtil.saveData(PersionalActivity.this,
									NdjdriverContants.HEADICE, beans.getData()
											.getHeadpic());
							ImageLoader.getInstance().displayImage(
									SharedPreferencesUtil.getData(
											PersionalActivity.this,
											NdjdriverContants.HEADICE, "")
											.toString(), head);
							ToastUtils.showLong(beans.getInfo());
							break;
						default:
							ToastUtils.showShort(beans.getInfo());
							break;
						}
					}
				});
	}

	/**
	 * Left empty; the two-argument overload carries out the sex and age updates.
	 */
	@Override
	public void requestSerivce() {

	}

	@Override
	public void onClick(View arg0) {
		// Only the nickname case uses this intent.
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.titlebacklayout:
			finish();
			break;
		case R.id.rl_portrait:
			initPopupWindow();
			break;
		case R.id.paizhao:
			Intent intent_paizhao = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name is appended straight to the directory string, and onActivityResult
			// builds the same path to read the shot back.
			intent_paizhao
					.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Utils
									.getPhotoFileDir(PersionalActivity.this)
									+ "image.png")));
			startActivityForResult(intent_paizhao, PHOTO_REQUEST_TAKEPHOTO);
			break;
		case R.id.xiangce:
			// The picked image's URI comes back in the result intent's data.
			Intent intent_xiangce = new Intent(Intent.ACTION_PICK, null);
			intent_xiangce
					.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
			startActivityForResult(intent_xiangce, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.cancle:
			popupDismiss();
			break;
		case R.id.rl_nickname:
			intent.setClass(this, NickNameActivity.class);
			intent.putExtra("nickname_before", name);
			startActivity(intent);
			break;
		case R.id.rl_sex:
			 Log.v("text", "sex   "+ sexstr);
			 // The Sex popup gets two labels, mode 1 and tv_sex, and is shown at the bottom of the
			 // menu view.
			 ArrayList<String> sex_list = new ArrayList<String>();
			 sex_list.add("男");
			 sex_list.add("女");
			 sex_item = new Sex(this, sex_list,1,tv_sex);
			 sex_item.popup.setAnimationStyle(R.style.mypopwindow_anim_style);
			 sex_item.popup.showAtLocation((View) findViewById(R.id.menu),
			 Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_age:
			 ArrayList<String> age_list = new ArrayList<String>();
			 // i runs from 1 to 99, giving 99 age choices.
			 for(int i=1;i<100;i++){
			 age_list.add(i+"");
			 }
			 // The age picker reuses the sex_item field, with mode 2 and tv_age.
			 sex_item = new Sex(this,age_list,2,tv_age);
			 sex_item.popup.setAnimationStyle(R.style.mypopwindow_anim_style);
			 sex_item.popup
			 .showAtLocation((View) findViewById(R.id.menu),
			 Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, but super is still called for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// Crops the camera shot to a 150 by 150 square.
				startPhotoZoom(
						Uri.fromFile(new File(Utils
								.getPhotoFileDir(PersionalActivity.this)
								+ "image.png")), 150);

				break;
			case PHOTO_REQUEST_GALLERY:
				// A gallery result with no data is skipped and no crop starts.
				if (data != null) {
					startPhotoZoom(data.getData(), 150);
				}
				break;
			case PHOTO_REQUEST_CUT:
				// The crop was told to save into photoFile, so the file is checked rather than
				// data, which may be null; the image itself is read from the file.
				if (photoFile.exists()) {
					// Uploads first and then closes the photo popup, which also resets the window
					// alpha.
					commitHeadPic();
					popupDismiss();
				}

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Type 1 builds a sex update; any other type builds an age update from agestr.
	 */
	private RequestParams params(int type) {
		Log.v("text", "type   :  "+ type);
		RequestParams params = new RequestParams();
		if (type == 1) {
			Log.v("text", "type   :  "+ type);
			Log.v("text", "sexstr   :  "+ sexstr);
			// sexid becomes "1" only when sexstr equals 男; any other value, including "1" or
			// empty, gives "2".
			if (sexstr.equals("男")) {
				Log.v("text", "type   :  "+ sexstr);
				sexid = "1";
			} else {
				sexid = "2";
			}
			params.put("field", "sex");
			params.put("value", sexid);
		} else {
			params.put("field", "ages");
			params.put("value", agestr);
		}
		return params;

	}

	/**
	 * Posts the update built by params(type); status 1000 saves sexid or agestr into the given
	 * context's preferences and closes this screen, and any other status only shows the server
	 * message.
	 */
	public void requestSerivce(final int type, final Context context) {
		HttpCilent.posttoken(NdjdriverContants.UPDATEINFO, params(type),
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0,
							Header[] arg1, String arg2,
							Throwable throwable) {
						Log.e("tag", "     " + throwable.getMessage());
					}

					@Override
					public void onSuccess(int arg0,
							Header[] arg1, String content) {
						Log.v("result", "content   " + content);
						Gson gson = new Gson();
						Type objectType = new TypeToken<HeadBean<LoginBean>>() {
						}.getType();
						HeadBean<LoginBean> beans = gson.fromJson(content,
								objectType);

						switch (beans.getStatus()) {
						case 1000:
							if(type==1){
								SharedPreferencesUtil.saveData(context, NdjdriverContants.SEX, sexid);
							}else{
								SharedPreferencesUtil.saveData(context, NdjdriverContants.AGE, agestr);
							}
							finish();
							break;
						default:
							ToastUtils.showShort(beans.getInfo());
							break;
						}
					}
				});
	}

	/**
	 * 读取头像文件并转为 base64 数据
	 */
	private String uploadPhoto() {
		// Reads the whole file in 8 KB chunks and encodes it with Base64.DEFAULT, which breaks the
		// output into lines.
		FileInputStream fis;
		String uploadBuffer = null;
		try {
			fis = new FileInputStream(photoFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count = 0;
			// read returns -1 at end of file, which ends the loop.
			while ((count = fis.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			uploadBuffer = new String(
					Base64.encode(baos.toByteArray(),
							Base64.DEFAULT));
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the file cannot be opened or read, uploadBuffer stays null and the returned string
		// ends in the text null.
		return "data:image/png;base64," + uploadBuffer;
	}

	/**
	 * Decodes the bitmap at the photo path and shows it in head if decoding succeeds; otherwise it
	 * only logs.
	 */
	private void setPicToView(String result) {
		if (Utils.readBitMap(Utils.getPhotoFilePath(this)) != null) {
			head.setImageBitmap(Utils.readBitMap(Utils
					.getPhotoFilePath(PersionalActivity.this)));
		} else {
			Log.i("tag", "=======123 ");
		}
	}

	/**
	 * Asks a crop activity for a square of size by size pixels. With return-data false, the image
	 * is saved to photoFile instead of being returned in the intent, and the result comes back as
	 * PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置的是正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void initPopupWindow() {
		// Dims the window to 70% before showing the popup at the bottom of the menu view; the
		// dismiss listener and popupDismiss set it back to 1.
		backgroundAlpha(0.7f);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
	}

	private void popupDismiss() {
		// The alpha is restored even when the popup is already closed.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		backgroundAlpha(1f);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window; 1f is fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

}
