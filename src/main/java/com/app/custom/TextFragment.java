/*
 * Base class for fragments that supply a title and can report to their host activity. onAttach
 * stores the host as textListener only if it implements TextIndicatorListener; otherwise the field
 * stays null.
 */
package com.app.custom;

import android.app.Activity;
import android.view.View;

import com.app.base.BaseOrderFragment;

public abstract class TextFragment extends BaseOrderFragment {
	// 宿主Activity实现的回调监听
	protected TextIndicatorListener textListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof TextIndicatorListener) {
			textListener = (TextIndicatorListener) activity;
		}
	}

	/**
	 * TextFragment需要显示的标题
	 */
	public abstract String getTitle();

	/**
	 * 宿主Activity可实现这个接口以接收回调
	 */
	public interface TextIndicatorListener {
		public void onMsgChange(int cancel_oder_count, boolean isContainDM);

		void onScroll(View view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}
}
