/*
 * Logs the user out locally. It overwrites each saved login and profile value with an empty string
 * and clears the push alias and tags through JPush using the caller's callback. It then stops
 * tracking through MainActivity's instance and deletes the files under the photo directory.
 */
package com.app.tool;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.constants.NdjdriverContants;
import com.app.niudaojiadriver.MainActivity;

import java.io.File;

public class UtilsExit {

    /**
     * The token and secret cleared here are the keys that HttpCilent.get and posttoken read, so
     * requests sent after this carry the empty saved values.
     */
    public static void exit(Context context, TagAliasCallback mAliasCallback) {
        //是否登录
        SharedPreferencesUtil.saveData(context, NdjdriverContants.ISLOGIN, "");
        //tokensecret
        SharedPreferencesUtil.saveData(context, NdjdriverContants.AUTH_TOKEN_SECRET, "");
        //token
        SharedPreferencesUtil.saveData(context, NdjdriverContants.AUTH_TOKEN, "");
        //状态
        SharedPreferencesUtil.saveData(context, NdjdriverContants.AUTH_STATUS, "");
        //车型
        SharedPreferencesUtil.saveData(context, NdjdriverContants.CARTYPEID, "");
        //用户名
        SharedPreferencesUtil.saveData(context, NdjdriverContants.USERNAME, "");
        //昵称
        SharedPreferencesUtil.saveData(context, NdjdriverContants.PETNAME, "");
        //性别
        SharedPreferencesUtil.saveData(context, NdjdriverContants.SEX, "");
        //年龄
        SharedPreferencesUtil.saveData(context, NdjdriverContants.AGE, "");
        //头像
        SharedPreferencesUtil.saveData(context, NdjdriverContants.HEADICE, "");
        //余额
        SharedPreferencesUtil.saveData(context, NdjdriverContants.USER_MONEY, "");
        //积分
        SharedPreferencesUtil.saveData(context, NdjdriverContants.USER_POINTS, "");
        // UID
        SharedPreferencesUtil.saveData(context, NdjdriverContants.UID, "");
        //清空推送
        JPushInterface.setAliasAndTags(context, "", null, mAliasCallback);
        //关闭地图，清空数据
        MainActivity.getInstance().stopTrace();
        // Runs last, after tracking is stopped, on the directory path that Utils.getPhotoFileDir
        // gives for this context.
        Utils.deleteAllFiles(new File(Utils.getPhotoFileDir(context)));
    }
}
