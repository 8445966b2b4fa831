/*
 * Base for wheel adapters that show one line of text per index. A subclass gives the count and the
 * texts. getItem inflates the item layout when no view is passed in, finds its TextView and fills
 * it, using the large size for currentItem and the small size for the others. currentItem is set
 * only in the constructor.
 */
package com.app.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮文字Adapter：每项一个布局，其中的TextView显示文字。
 * The item given as currentItem gets the large text size, the others the small one; every
 * TextView made is kept in getTestViews() so callers can resize them later.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    // 条目布局，和其中TextView的id（0表示布局本身就是TextView）
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int currentItem;
    private int maxsize;
    private int minsize;
    /**
     * Each distinct TextView is added once and the list is never cleared, so it grows with every
     * view inflated.
     */
    private ArrayList<View> arrayList = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
            int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
        inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * 条目数量
     */
    public abstract int getItemsCount();

    /**
     * 条目文字
     */
    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (cachedView == null) {
            cachedView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = (TextView) (itemTextResourceId == 0 ? cachedView
                : cachedView.findViewById(itemTextResourceId));
        // The contains check stops a reused cachedView from being listed twice.
        if (!arrayList.contains(textView)) {
            arrayList.add(textView);
        }
        textView.setText(getItemText(index));
        // setTextSize(float) takes sp. For example, with currentItem 2, maxsize 24 and minsize 14,
        // index 2 shows at 24 sp and index 3 at 14 sp.
        textView.setTextSize(index == currentItem ? maxsize : minsize);
        return cachedView;
    }

    /**
     * 已创建的条目TextView
     */
    public ArrayList<View> getTestViews() {
        return arrayList;
    }
}
