/*
 * Stateless static helpers used across the app: reading status and info from API replies,
 * formatting second-based timestamps, checking for a running service, photo paths and bitmap
 * files, a device description, and checks on mobiles and lengths. Helpers that need a Context but
 * take none use Application.getContext(). getPhotoFilePath builds on getPhotoFileDir, so both
 * point into the same photo directory under the app's external files dir.
 */
package com.app.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.app.application.Application;
import com.app.constants.NdjdriverContants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Utils {

    /**
     * 解析接口返回的 status 和 info（都按字符串取）；没有的键 get 时为 null。
     */
    public static HashMap<String, String> httpinfo(String json) {
        // The map is returned even when parsing fails, and it is then empty. get("status") and
        // get("info") then both give null, for example for an HTML error page.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            // optString turns a numeric value into its text, so status 1000 and "1000" both read
            // as "1000". The null fallback stores null for a missing key.
            map.put("status", object.optString("status", null));
            map.put("info", object.optString("info", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 时间戳（秒）按 pattern 格式化
     */
    public static String tofromedata(int time, String pattern) {
        // Multiplying by 1000L makes the product a long; in int arithmetic a timestamp of
        // 1,500,000,000 seconds would overflow. Formatting uses the default time zone.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000L));
    }

    /**
     * 时间戳（秒）格式化为 yyyy-MM-dd HH:mm
     */
    public static String todate(int time) {
        return tofromedata(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 服务是否在运行，className 为服务的完整类名
     */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices(100) returns at most 100 services, and the name must equal the full
        // class name exactly.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图片目录，以分隔符结尾；调用者自己 mkdir
     */
    public static String getPhotoFileDir(Context context) {
        // The result is the external files dir, then "photo", then a trailing separator, for
        // example ".../files/photo/".
        return context.getExternalFilesDir(null) + File.separator + "photo" + File.separator;
    }

    /**
     * 裁剪后的头像文件
     */
    public static String getPhotoFilePath(Context context) {
        return getPhotoFileDir(context) + "head.png";
    }

    /**
     * 删除目录及其中的所有文件
     */
    public static void deleteAllFiles(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Children are deleted
        // first because File.delete cannot remove a non-empty directory.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteAllFiles(f);
            }
        }
        file.delete();
    }

    /**
     * 读取图片，文件不存在或无法解码时返回 null
     */
    public static Bitmap readBitMap(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图片以 png 写入文件
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机信息：品牌、型号、系统版本
     */
    public static String phonedata() {
        return Build.BRAND + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE + ",SDK " + Build.VERSION.SDK_INT;
    }

    /**
     * 保存的手机号，中间四位显示为 *
     */
    public static String getPhoneSecret() {
        String mobile = SharedPreferencesUtil.getData(Application.getContext(), NdjdriverContants.MOBILE, "").toString();
        // Only an 11-character value is masked: "13912345678" becomes "139" + "****" + "5678".
        // Anything else, including "", is returned as stored.
        if (mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 11 位手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit: a 1, a digit from 3 to 9, then nine digits. So
        // "12345678901" fails.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Both length checks are inclusive, and both throw on a null str.
     */
    public static boolean isminlength(int min, String str) {
        return str.length() >= min;
    }

    public static boolean ismaxlength(int max, String str) {
        return str.length() <= max;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight() {
        // getIdentifier gives 0 when the platform has no such dimen, and the height is then 0.
        int id = Application.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Application.getContext().getResources().getDimensionPixelSize(id) : 0;
    }
}
