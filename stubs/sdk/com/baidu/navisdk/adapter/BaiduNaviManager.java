package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

/**
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager: there is no navigation engine here, so
 * init reports failure and launchNavigator reports a failed route plan.
 */
public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager instance = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String sdcardPath, String appFolderName,
            NaviInitListener listener, Object ttsCallback, Handler ttsHandler, Object ttsStateListener) {
        listener.initStart();
        listener.initFailed();
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
            boolean isGPSNav, RoutePlanListener listener) {
        listener.onRoutePlanFailed();
        return false;
    }
}
