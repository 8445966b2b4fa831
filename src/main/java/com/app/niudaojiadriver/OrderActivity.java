/*
 * Hosts five order-list pages in a ViewPager under a SlidingTabLayout strip. onCreateView inflates
 * the layout, finds the title, tab strip and pager, then builds the pages. setType picks the page
 * shown first; it is read only while the pager is built, so it must be called before the view is
 * created.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.adapter.TitleFragmentPagerAdapter;
import com.app.base.BaseFragment;
import com.app.custom.TextFragment;
import com.app.slidingtab.SlidingTabLayout;
import com.app.tool.FadeInOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseFragment {
    private TitleFragmentPagerAdapter adapter;
    private List<TextFragment> fragments;
    private TextView titletext;
    private SlidingTabLayout st_order;
    private ViewPager viewpager;
    private View newsLayout;
    /**
     * Index of the page shown first; 0 is the all-orders page. With five pages the valid range is
     * 0 to 4.
     */
    private int type = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.activity_order,container,false);
        init();
        initViewPager();
        return newsLayout;
    }
    public void setType(int type){
        this.type = type;
    }
    private void init() {
        this.titletext = (TextView) newsLayout.findViewById(R.id.titletext);
        this.titletext.setText(R.string.order_fg);
        this.st_order = (SlidingTabLayout) newsLayout.findViewById(R.id.st_order);
        this.viewpager = (ViewPager) newsLayout.findViewById(R.id.orderpager);
    }

    private void initViewPager() {
        fragments = new ArrayList<TextFragment>();
        OrderAllActivity orderall = new OrderAllActivity();
        OrderOfferdActivity orderoffered = new OrderOfferdActivity();
        OrderToLoadActivity ordertoload = new OrderToLoadActivity();
        OrderToDeliveryActivity ordertodelivery = new OrderToDeliveryActivity();
        OrderWillFinishActivity orderwillfinish = new OrderWillFinishActivity();

        fragments.add(orderall);
        fragments.add(orderoffered);
        fragments.add(ordertoload);
        fragments.add(ordertodelivery);
        fragments.add(orderwillfinish);

        // Keeps one page on each side of the visible one alive, so the other pages are created
        // only when they become adjacent.
        viewpager.setOffscreenPageLimit(1);
        // The child fragment manager makes the five pages owned by this fragment rather than by
        // the host activity.
        adapter = new TitleFragmentPagerAdapter(this.getChildFragmentManager(), fragments);
        viewpager.setAdapter(adapter);

        st_order.setCustomTabView(R.layout.mode_tab_indicator, R.id.text1);
        st_order.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same opaque red indicator; the position is ignored.
                return 0xFFFF0000;
            }
        });
        viewpager.setPageTransformer(true, new FadeInOutPageTransformer());
        st_order.setDistributeEvenly(true);
        // The strip is bound only after the pager has its adapter, so the strip can build one tab
        // per page.
        st_order.setViewPager(viewpager);
        // Jumps to the page chosen by setType; at the default 0 the all-orders list is shown.
        viewpager.setCurrentItem(type);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
