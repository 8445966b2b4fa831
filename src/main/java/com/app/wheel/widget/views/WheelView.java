/*
 * Draws adapter item views straight onto its own canvas rather than adding them as children, with
 * the current item on the middle row between two lines. Each index gets one view from the adapter,
 * cached in itemViews and sized by layoutItem. onMeasure takes the row height from the current
 * item, and onDraw places rows relative to the center and scrollingOffset. Touch moves feed
 * doScroll, which turns whole row heights into setCurrentItem calls and keeps the remainder; a
 * release or a tap then settles on a row and tells the scroll listeners. Without an adapter at
 * measure time the requested height is 0.
 */
package com.app.wheel.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：当前项居中显示，上下拖动或点击上下的条目切换当前项。
 * Item views come from the adapter once per index and are drawn by this view itself. A drag
 * moves the items with the finger and stops on the nearest item when released.
 */
public class WheelView extends View {
    private AbstractWheelTextAdapter viewAdapter;
    // 可见条目数量
    private int visibleItems = 5;
    private int currentItem = 0;
    // 每个条目的高度，按当前项的条目测量
    private int itemHeight;
    // 拖动偏移（像素，向下为正）
    private int scrollingOffset;
    private boolean isScrolling;
    /**
     * downY is where the press began and is used for the slop test. lastTouchY is the previous
     * event and is used for each move's delta.
     */
    private float downY;
    private float lastTouchY;
    private int touchSlop;
    // 已创建的条目
    private SparseArray<View> itemViews = new SparseArray<View>();
    // 只用作加载条目布局的父控件
    private FrameLayout itemParent;
    private Paint linePaint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemParent = new FrameLayout(context);
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The cached views belong to the old adapter. Setting itemHeight to 0 makes the next
        // onMeasure measure a row again.
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，改变时通知监听
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // The index is clamped; for example, with 10 items, 12 becomes 9 and -1 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        // Listeners run synchronously and only on a real change, so setting the same index again
        // is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // A fresh layout is inflated per index. itemParent only supplies layout params,
            // because inflate is told not to attach the view.
            view = viewAdapter.getItem(index, null, itemParent);
            itemViews.put(index, view);
        }
        return view;
    }

    /**
     * 条目不在窗口里，由这里测量和布局（文字大小改变后也重新布局）
     */
    private void layoutItem(View view, int width) {
        // The item is measured again only when it asked for layout (for example after its text
        // size changed) or when the width differs.
        if (view.isLayoutRequested() || view.getWidth() != width) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A positive lp.height is used exactly. match_parent and wrap_content are negative, so
            // they fall to UNSPECIFIED and the content chooses its height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, width, view.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The row height is taken once per adapter from the current item, which has the large
        // text, so rows with smaller text fit inside it.
        if (itemHeight == 0 && width > 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View view = getItemView(currentItem);
            layoutItem(view, width);
            itemHeight = view.getMeasuredHeight();
        }
        // For example, a row height of 40 with 5 visible items asks for 200 px; resolveSize keeps
        // an EXACTLY height or caps the request to an AT_MOST one.
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemHeight == 0) {
            return;
        }
        int width = getWidth();
        int center = getHeight() / 2;
        // Rows drawn on each side are half the rows that fit plus 2 spare for rows entering during
        // a drag. Height 200 and row 40 give 200/40/2 + 2 = 4, so current item 6 draws items 2 to
        // 10, cut off at the item count.
        int range = getHeight() / itemHeight / 2 + 2;
        int count = viewAdapter.getItemsCount();
        for (int i = Math.max(0, currentItem - range); i <= Math.min(count - 1, currentItem + range); i++) {
            View view = getItemView(i);
            layoutItem(view, width);
            // The top of row i is the middle row's top, plus whole rows from the current item,
            // plus the drag offset, plus half the gap when the view is shorter. Center 100, row
            // 40, i one below, offset 10 and a view of 30 give 100-20+40+10+5 = 135.
            int top = center - itemHeight / 2 + (i - currentItem) * itemHeight + scrollingOffset
                    + (itemHeight - view.getHeight()) / 2;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        // 选中区域的上下两条线
        canvas.drawLine(0, center - itemHeight / 2, width, center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, width, center + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastTouchY = downY;
                isScrolling = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // onScrollingStarted is sent once, when the finger first moves more than touchSlop
                // from downY.
                if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrolling) {
                    // The delta is the move since the previous event, positive downward, so
                    // dragging down goes toward earlier items.
                    doScroll((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    // 松手后停在最近的条目
                    if (scrollingOffset > itemHeight / 2) {
                        // doScroll keeps scrollingOffset within one row either way, so at most one
                        // step happens here. With a row of 40, an offset of 25 goes back one item
                        // and an offset of -15 stays.
                        setCurrentItem(currentItem - 1);
                    } else if (scrollingOffset < -itemHeight / 2) {
                        setCurrentItem(currentItem + 1);
                    }
                    scrollingOffset = 0;
                    isScrolling = false;
                    finishScrolling();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击上面或下面的条目，滚到该条目
                    int step = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (step != 0) {
                        for (OnWheelScrollListener listener : scrollingListeners) {
                            listener.onScrollingStarted(this);
                        }
                        setCurrentItem(currentItem + step);
                        finishScrolling();
                    }
                }
                break;
        }
        return true;
    }

    private void finishScrolling() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
        invalidate();
    }

    /**
     * 拖动delta像素：每过一个条目高度当前项变一次，到第一项或最后一项后不能再拖
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = viewAdapter.getItemsCount();
        // Integer division truncates toward zero. A row of 40 and an offset of 95 give step 2, so
        // current item 7 moves to 5 and 15 px stay as the offset.
        int step = scrollingOffset / itemHeight;
        int pos = currentItem - step;
        if (pos < 0) {
            // Past the first item the step is cut to what is left, so pos stops at 0; the next
            // branch does the same at the last item with a negative step.
            step = currentItem;
            pos = 0;
        } else if (pos >= count) {
            step = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - step * itemHeight;
        setCurrentItem(pos);
        if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
            offset = 0;
        }
        scrollingOffset = offset;
        invalidate();
    }
}
