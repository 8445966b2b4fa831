/*
 * Holds a context and a single OnOrientationListener callback that receives one float angle;
 * setting a new listener replaces the old one.
 */
package com.app.custom;

import android.content.Context;

/**
 * 方向传感器监听：回调手机朝向（0-360度）。
 */
public class MyOrientationListener {
    private Context context;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
