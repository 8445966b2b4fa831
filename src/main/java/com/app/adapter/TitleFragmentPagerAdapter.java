/*
 * Backs a ViewPager with the given list of fragments, using each fragment's getTitle() as its page
 * title; page count and order follow the list as passed.
 */
package com.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.custom.TextFragment;

import java.util.List;

/**
 * 订单页的ViewPager Adapter，页面标题取自各Fragment的getTitle()。
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<TextFragment> fragments;

    /**
     * The manager caches fragments by position, so reordering this list after use can show stale
     * pages.
     */
    public TitleFragmentPagerAdapter(FragmentManager fm, List<TextFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
