/*
 * Signs a driver in by posting the typed mobile number and password to the login endpoint, then
 * handling the reply. On a success status, the reply is parsed into a HeadBean wrapping a
 * LoginBean. Each profile and token field from it is written to shared preferences, and the stored
 * user ID is registered as the JPush alias. MainActivity is then asked to start tracking and
 * re-request auth, and the screen closes with result code 1. The username box is refilled from the
 * stored mobile on every resume, and a clear icon follows whether that box holds text.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.LoginBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout loginmain;
    private RelativeLayout titlelayout;
    private RelativeLayout editdeletelayout;
    private RelativeLayout loginleyout_sure;
    private RelativeLayout titlebacklayout;
    /**
     * Clear icon for the username box; the text watcher keeps it visible only while the box is
     * non-empty.
     */
    private ImageView editdelete;
    private TextView titletext;
    private EditText loginuseredit; // 用户名输入框
    private EditText loginedit_password;// 密码
    private TextView registertext;// 注册
    private TextView logintext_forgot;// 忘记密码
    private ScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window when the keyboard opens lets the scroll view shrink so the input
        // fields and login button can still be scrolled into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    public void init() {
        loginmain = (LinearLayout) findViewById(R.id.loginmain);
        titlelayout = (RelativeLayout) findViewById(R.id.logintitlelayout);
        editdeletelayout = (RelativeLayout) findViewById(R.id.editdeletelayout);
        loginleyout_sure = (RelativeLayout) findViewById(R.id.loginleyout_sure);
        // The back button and title are looked up inside the title bar layout rather than the
        // whole activity, so their ids resolve within that included header.
        titlebacklayout = (RelativeLayout) titlelayout.findViewById(R.id.titlebacklayout);
        titletext = (TextView) titlelayout.findViewById(R.id.titletext);
        editdelete = (ImageView) findViewById(R.id.editdelete);
        loginuseredit = (EditText) findViewById(R.id.loginuseredit);
        loginedit_password = (EditText) findViewById(R.id.loginedit_password);
        registertext = (TextView) findViewById(R.id.registertext);
        logintext_forgot = (TextView) findViewById(R.id.logintext_forgot);
        scroll = (ScrollView) findViewById(R.id.scroll);
        titletext.setText("登录");
        logintext_forgot.setOnClickListener(this);
        registertext.setOnClickListener(this);
        loginleyout_sure.setOnClickListener(this);
        editdelete.setOnClickListener(this);
        editdeletelayout.setOnClickListener(this);
        titlebacklayout.setOnClickListener(this);
        loginuseredit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing "1" shows the clear icon; deleting back to an empty string hides it
                // again.
                if (charSequence.length() > 0) {
                    editdelete.setVisibility(View.VISIBLE);
                } else {
                    editdelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a number typed before opening register or
        // forgot-password is replaced by the stored mobile (or by an empty string if none is
        // stored).
        loginuseredit.setText(SharedPreferencesUtil.getData(LoginActivity.this, NdjdriverContants.MOBILE, "").toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginleyout_sure:
                // The loading dialog opens before the request; both the failure and success
                // callbacks call disslog first, so it is closed on either outcome.
                showlouddialog("登陆中……");
                requestSerivce();
                break;
            case R.id.titlebacklayout:
                this.finish();
                break;
            case R.id.logintext_forgot:
                Intent intentforgot = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intentforgot);
                break;
            case R.id.registertext:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.editdelete:
            // The icon and its larger surrounding layout share one handler so either tap clears
            // the username; the icon is hidden here directly as well as by the watcher.
            case R.id.editdeletelayout:
                loginuseredit.setText("");
                editdelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestSerivce() {
        // The request is asynchronous; this method returns at once and all follow-up work happens
        // in the callbacks below.
        HttpCilent.post(NdjdriverContants.LOGIN, params(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                disslog();
                ToastUtils.showShort("网络连接异常请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                disslog();
                // Only the status field is checked first; the full typed parse below runs just
                // when it equals the success code, otherwise the server's info message is shown.
                if (Utils.httpinfo(content).get("status").equals(NdjdriverCode.SUCCESS)) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic argument LoginBean at
                    // runtime, which Gson needs to fill the data field with a LoginBean rather
                    // than a map.
                    Type objectType = new TypeToken<HeadBean<LoginBean>>() {
                    }.getType();
                    HeadBean<LoginBean> beans = gson.fromJson(content, objectType);
                    Log.v("text", "infor :  " + beans.getInfo());
                    ToastUtils.showShort("登录成功");
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.UID, beans.getData().getUid()); // 用户ID
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.AUTH_TOKEN, beans.getData().getAuth_token());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.AUTH_TOKEN_SECRET, beans.getData().getAuth_token_secret());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.USERNAME, beans.getData().getUsername()); // 登陆账号
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.PETNAME, beans.getData().getPetname());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.MOBILE, beans.getData().getMobile());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.AUTH_STATUS, beans.getData().getAuth_status());
                    // Marks the session as logged in with the string "1", alongside the profile
                    // fields saved around it.
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.ISLOGIN, "1");
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.SEX, beans.getData().getSex());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.AGE, beans.getData().getAges());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.HEADICE, beans.getData().getHeadpic());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.USER_MONEY, beans.getData().getUser_money());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.USER_POINTS, beans.getData().getUser_points());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.ORDER, beans.getData().getOrder());
                    SharedPreferencesUtil.saveData(LoginActivity.this, NdjdriverContants.SCORE, beans.getData().getScore());
                    // The alias is read back from the UID stored a few lines above, so that save
                    // must stay before this call; tags are passed as null.
                    JPushInterface.setAliasAndTags(LoginActivity.this,
                            SharedPreferencesUtil.getData(LoginActivity.this, NdjdriverContants.UID, "").toString(), // 别名
                            null, mAliasCallback); // 回调
                    MainActivity.getInstance().initBaiduTrack();
                    MainActivity.getInstance().requestAuthSerivce();
                    Log.i("tag", " =========== " + beans.getData().getHeadpic());
                    // Result code 1 is returned to whichever screen started this one for a result,
                    // using the intent it was launched with.
                    setResult(1, getIntent());
                    LoginActivity.this.finish();
                } else {
                    ToastUtils.showShort(Utils.httpinfo(content).get("info"));
                }
            }
        });
    }

    private RequestParams params() {
        // Trimming means an input like " 13800000000 " is sent as "13800000000", and a password
        // with leading or trailing spaces loses them.
        String mobile = loginuseredit.getText().toString().trim();
        String password = loginedit_password.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        // Type is always sent as "2", alongside the device details returned by Utils.phonedata().
        params.put("type", "2");
        params.put("phoneinfo", Utils.phonedata());
        return params;
    }
}
