package com.app.base;

import android.support.v4.app.Fragment;

/**
 * 底部三个标签页的基类；FragmentTabHost 用反射创建，需要无参构造。
 */
public abstract class BaseFragment extends Fragment {
}
