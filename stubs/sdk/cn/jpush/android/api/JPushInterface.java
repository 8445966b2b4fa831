package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for JPush's JPushInterface: setting the alias always succeeds (code 0 on the main
 * looper); the last alias set is kept in the static {@link #lastAlias} (readable by tests).
 */
public class JPushInterface {

    /** The alias most recently set, null before any. */
    public static String lastAlias;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        lastAlias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Always 0 here; real JPush may report error codes.
                    callback.gotResult(0, alias, tags);
                }
            }
        });
    }
}
