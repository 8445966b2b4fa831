/*
 * Shows one tab per adapter page inside a horizontal scroll view and keeps an indicator bar under
 * the current page. setViewPager clears the strip, registers a PageListener and builds the tabs. A
 * tab click sets the pager's current item. PageListener copies the scroll position and fraction
 * into TabStrip for onDraw, and onPageSelected marks the settled tab as selected.
 */
package com.app.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标签由页面标题生成，点击标签切换页面，下方指示条跟随页面滑动。
 * setCustomTabView / setCustomTabColorizer / setDistributeEvenly must be called before
 * setViewPager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * 指示条颜色
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the visible width, which the evenly
        // distributed weights need in order to fill it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 自定义标签布局和其中显示标题的TextView
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * 标签平分宽度
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first makes a repeat call replace the old tabs instead of appending to them.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager must already have an adapter; its page count and titles are read once, here.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            // 0 means no custom layout was set, so a bare TextView serves as both the tab and its
            // title.
            if (tabViewLayoutId != 0) {
                // Inflating with tabStrip as parent but attachToRoot false applies the XML layout
                // params; the addView below attaches the view.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitleView = new TextView(getContext());
                tabView = tabTitleView;
            }
            if (distributeEvenly) {
                // Width 0 with weight 1 splits the width equally: three tabs in 900 px get 300 px
                // each.
                tabStrip.addView(tabView, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            } else {
                tabStrip.addView(tabView);
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // Selecting the pager's current item makes the indicator start under it rather than under
        // tab 0.
        tabStrip.select(viewPager.getCurrentItem());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the scroll, and positionOffset is its 0..1
            // fraction toward the next page.
            tabStrip.position = position;
            tabStrip.offset = positionOffset;
            tabStrip.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 标签容器，在选中标签下方画指示条
     */
    private static class TabStrip extends LinearLayout {
        TabColorizer colorizer;
        int position;
        float offset;
        private Paint paint = new Paint();
        private int thickness;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has no background unless this flag is cleared, and
            // then the indicator would never be drawn.
            setWillNotDraw(false);
            thickness = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        /**
         * 选中标签：标签设为selected，指示条移到它下面
         */
        void select(int selected) {
            position = selected;
            offset = 0f;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == selected);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Guards an empty strip or a position left over from an earlier, longer set of tabs.
            if (getChildCount() == 0 || position >= getChildCount()) {
                return;
            }
            View tab = getChildAt(position);
            float left = tab.getLeft();
            float right = tab.getRight();
            // 滑动中：指示条在当前标签和下一个标签之间
            if (offset > 0f && position < getChildCount() - 1) {
                View next = getChildAt(position + 1);
                // Linear blend of the two tabs' edges: tab 0 at 0-200, tab 1 at 200-500 and offset
                // 0.25 give left 50 and right 275.
                left = offset * next.getLeft() + (1f - offset) * left;
                right = offset * next.getRight() + (1f - offset) * right;
            }
            // Without a colorizer the bar uses one fixed default color.
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position) : 0xfff53334);
            // The bar fills the bottom thickness pixels (3 dp) of the strip.
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
