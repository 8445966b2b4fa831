/*
 * Shows a three-page intro pager and moves to MainActivity when the confirm image is tapped.
 * onPageSelected shows that image only while the selected index equals page and hides it on the
 * other pages. Tapping it starts MainActivity with FLAG set to 0 and finishes this screen, so back
 * does not return here.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.adapter.GuidePageAdapter;
import com.app.base.BaseActivity;
import com.app.tool.FadeInOutPageTransformerno;

import java.util.ArrayList;

/**
 * 首页面
 *
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Extra key put on the MainActivity intent; this screen always sends 0 under it.
     */
    public final static String FLAG = "flag";
    private ImageView welcomsure_img;
    private LinearLayout welcom01_layout, welcom02_layout;
    private ArrayList<View> imagelist;
    private ViewPager guideGallery;
    private GuidePageAdapter guidepaperadapter;
    /**
     * Zero-based index of the page that shows welcomsure_img; with views 0, 1 and 2 added in init,
     * this is the third and last page.
     */
    private int page = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        init();
    }

    @Override
    public void init() {
        guideGallery = (ViewPager) findViewById(R.id.guideGallery);
        guideGallery.setOnPageChangeListener(this);
        welcomsure_img = (ImageView) findViewById(R.id.welcomsure_img);
        welcomsure_img.setOnClickListener(this);

        View view1 = LayoutInflater.from(this).inflate(R.layout.welcom01, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.welcom02, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.welcom03, null);
        imagelist = new ArrayList<View>();
        //增加第一页
        imagelist.add(view1);
        //增加第二页
        imagelist.add(view2);
        imagelist.add(view3);

        // With only three pages, a limit of 3 keeps all of them attached while swiping.
        guideGallery.setOffscreenPageLimit(3);
        guidepaperadapter = new GuidePageAdapter(imagelist, this);
        guideGallery.setAdapter(guidepaperadapter);
        // FadeInOutPageTransformerno has an empty transformPage, so pages slide without any alpha
        // change.
        guideGallery.setPageTransformer(true, new FadeInOutPageTransformerno());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcomsure_img:
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra(FLAG, 0);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void requestSerivce() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position != page) {
            welcomsure_img.setVisibility(View.GONE);
        } else {
            welcomsure_img.setVisibility(View.VISIBLE);
        }
        guidepaperadapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
