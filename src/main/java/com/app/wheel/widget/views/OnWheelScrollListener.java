/*
 * Callbacks that WheelView sends when a drag or tap scroll starts and when it settles.
 */
package com.app.wheel.widget.views;

/**
 * 滚轮滚动开始和结束的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
