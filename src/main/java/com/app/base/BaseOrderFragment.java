/*
 * Gives order-tab fragments a do-nothing click handler, so subclasses need not override onClick.
 */
package com.app.base;

import android.view.View;

/**
 * 订单各标签页的基类；子类声明了 OnClickListener，点击都由各自的匿名监听处理，这里是空实现。
 */
public abstract class BaseOrderFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
