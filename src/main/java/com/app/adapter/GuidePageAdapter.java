/*
 * Serves a fixed list of prebuilt Views to a ViewPager, one page per entry; pages are attached to
 * the container on creation and detached on destruction.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页Adapter：每页是一个已加载好的View。
 */
public class GuidePageAdapter extends PagerAdapter {
    private ArrayList<View> views;
    private Context context;

    public GuidePageAdapter(ArrayList<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning the same View as the page key is what lets isViewFromObject match by identity;
        // Android throws if that View still has a parent.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
