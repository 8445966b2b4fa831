/*
 * Stores every value as its toString in one private preferences file, so getData returns a String
 * whenever the key exists: saving Integer 5 reads back "5", not 5.
 */
package com.app.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的偏好文件；值都按字符串保存。
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "niudaojiadriver";

    /**
     * 保存；value 为 null 时删除该项，之后读到的是默认值
     */
    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * 读取；没有保存过时返回 defValue
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // contains separates a missing key, which returns defValue of any type, from a stored
        // String.
        if (!sp.contains(key)) {
            return defValue;
        }
        return sp.getString(key, null);
    }
}
