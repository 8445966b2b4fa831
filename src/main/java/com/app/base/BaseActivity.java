/*
 * Base for screens that need a blocking loading dialog, a session-expired prompt and push alias
 * registration with retry. The alias callback and the handler work as a pair: a timeout result
 * posts a delayed message carrying the alias, and the handler resends it with the same callback,
 * so each further timeout schedules another attempt. showDialog signs out first and then offers
 * the way back to login.
 */
package com.app.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.custom.MyDialog;
import com.app.niudaojiadriver.LoginActivity;
import com.app.tool.LoadingDialog;
import com.app.tool.UtilsExit;

import java.util.Set;

/**
 * Activity 基类。子类在 onCreate 里自己 setContentView 再调用 init()；requestSerivce() 由子类在需要时调用。
 */
public abstract class BaseActivity extends Activity {

    /**
     * Only the most recently shown loading dialog is held; disslog dismisses that one.
     */
    private LoadingDialog dialog;

    /**
     * 初始化控件
     */
    public abstract void init();

    /**
     * 请求接口
     */
    public abstract void requestSerivce();

    /**
     * 显示加载dialog
     */
    public void showlouddialog(String title) {
        dialog = new LoadingDialog(this, title);
        // Outside touches do not close it, leaving dismissal to disslog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关闭
     */
    public void disslog() {
        // showlouddialog 先调用后才有 dialog
        dialog.dismiss();
    }

    /*
     * 显示弹窗：登录失效，先退出登录，再提示重新登陆
     */
    public void showDialog(String content) {
        // The exit step runs before the dialog is shown and regardless of which button is chosen;
        // it is handed mAliasCallback.
        UtilsExit.exit(this, mAliasCallback);
        new MyDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(content)
                .setBackButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton("重新登陆", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts login on top without finishing this screen, so going back from
                        // login returns here.
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private static final int MSG_SET_ALIAS = 1001;
    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("Jpush_jiang", "Set tag and alias success");
                    break;
                // 6002 超时，60 秒后重新设置
                case 6002:
                    Log.i("Jpush_jiang", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // The alias from the failed call travels in msg.obj so the retry can reuse it;
                    // the delay is 60,000 ms.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    Log.e("Jpush_jiang", "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * 处理推送的别名
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 用 application context，Activity 关闭后也能重试
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i("Jpush_jiang", "Unhandled msg - " + msg.what);
            }
        }
    };
}
