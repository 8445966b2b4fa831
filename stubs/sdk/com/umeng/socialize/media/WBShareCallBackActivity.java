package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng share's WBShareCallBackActivity: Weibo's result page; there is no Weibo app
 * here, so it just closes.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub closes at once, unlike Umeng's, which handles Weibo's result.
        finish();
    }
}
