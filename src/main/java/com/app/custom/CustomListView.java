package com.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带加载更多的列表。
 * It adds one empty header row of its own (pull-to-refresh is done by the wrapping
 * SwipeRefreshLayout), so item positions are one ahead of the data index: callers read
 * position - 1. A footer shows "正在加载…" while a load-more runs.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        /**
         * Runs posted on the UI thread; the listener must end with onLoadMoreComplete or no
         * further load fires.
         */
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    // 是否允许加载更多
    private boolean canLoadMore;
    // 是否正在加载
    private boolean loading;
    private LinearLayout footView;
    private ProgressBar footProgress;
    private TextView footText;
    // 上次滚动时最后一条是否可见、条目总数
    private boolean lastRowShown;
    private int lastTotal;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 头部空行：不可点击，高度为0
        View headView = new View(context);
        headView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // isSelectable false keeps the header from taking clicks, but it still shifts positions by
        // one.
        addHeaderView(headView, null, false);

        // 底部加载中：空闲时子控件隐藏，高度为0
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        // pad is 12dp in pixels; at density 2.0 that is 24 px, with 12 px between spinner and
        // text.
        footView = new LinearLayout(context);
        footView.setOrientation(LinearLayout.HORIZONTAL);
        footView.setGravity(Gravity.CENTER);
        footProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footProgress.setPadding(0, pad, pad / 2, pad);
        footText = new TextView(context);
        footText.setText("正在加载…");
        footText.setTextColor(0xff999999);
        footText.setPadding(0, pad, 0, pad);
        footView.addView(footProgress);
        footView.addView(footText);
        // The footer is never removed, only its children hidden, so the footer count stays 1.
        addFooterView(footView, null, false);
        showFoot(false);

        setOnScrollListener(this);
    }

    private void showFoot(boolean show) {
        footProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        footText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置加载更多监听，同时允许加载更多
     */
    public void setOnLoadListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // After the last page, call setCanLoadMore(false) to stop further loads.
        this.canLoadMore = true;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * 加载结束（成功或失败都要调用）
     */
    public void onLoadMoreComplete() {
        // Without this, loading stays true and every later scroll is ignored.
        loading = false;
        showFoot(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: 1 header, 10 rows, 1 footer gives a total of 12; shown once first + visible
        // reaches 11.
        int footers = getFooterViewsCount();
        // 最后一条数据（页脚前一行）已显示
        boolean shown = totalItemCount > getHeaderViewsCount() + footers
                && firstVisibleItem + visibleItemCount >= totalItemCount - footers;
        // Fires once when the last row comes into view, or again when rows were added and it
        // still shows; an empty page adds no rows, so it does not fire again.
        boolean fire = shown && (!lastRowShown || totalItemCount != lastTotal);
        // State is updated even when nothing fires, so a row that stays visible does not trigger
        // again.
        lastRowShown = shown;
        lastTotal = totalItemCount;
        if (fire && canLoadMore && loadMoreListener != null && !loading) {
            // Set before posting so scroll callbacks that arrive before the Runnable runs cannot
            // start a second load.
            loading = true;
            // 滚动回调可能在布局过程中，放到下一轮再显示页脚并请求
            post(new Runnable() {
                @Override
                public void run() {
                    showFoot(true);
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }
}
