/*
 * Process-wide Application that publishes its context and itself through static getters once
 * onCreate has run, initializes the shared ImageLoader, and keeps a list of activities that
 * callers register and unregister.
 */
package com.app.application;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局 Application：保存静态 context 和实例，记录打开的 Activity，初始化 ImageLoader。
 */
public class Application extends android.app.Application {
    private static Context context;
    private static Application instance;
    /**
     * Activities stay referenced here until removeActivity is called with them.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        // 默认配置，带磁盘缓存（清除缓存用 clearDiskCache）
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Returns null if read before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static Application getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
