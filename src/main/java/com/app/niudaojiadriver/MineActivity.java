/*
 * Shows the driver's profile tab. On each resume it reads the login flag, avatar URL, nickname,
 * points, balance, order count and certification status from SharedPreferences and fills the
 * views, resetting them first so a logged-out state shows defaults. Each profile row is a click
 * target, and most of them open their screen only when the stored login flag is "1"; otherwise
 * they toast and open LoginActivity. The last created instance is kept in a static field so other
 * classes can reach it. isLogin, set on resume, is the state the click handler decides on.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.constants.NdjdriverContants;
import com.app.tool.AnimateFirstDisplayListener;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.app.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MineActivity extends BaseFragment implements View.OnClickListener{
    private View newsLayout;
    private LinearLayout ll_message,ll_settings,ll_car,ll_login, ll_clear_cache,ll_feedback,ll_score,ll_account,ll_order;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private CircleImageView image_head;
    DisplayImageOptions options;
    private TextView titletext,tv_name,tv_user_points,tv_user_money,tv_car_status, tv_order,tv_cache;
    private String isLogin;
    /**
     * Set in onCreateView, so getInstance returns null until a view has been created once, and
     * afterwards the most recently created instance; the field is never cleared.
     */
    public static MineActivity fragment;
    private RatingBar ratingBar;
    public static MineActivity getInstance(){
        return fragment;
    }
    /**
     * Avatar display options: cache the image in memory and on disk, and apply the EXIF
     * orientation when decoding. Built in init and passed to displayImage in ifViewShow.
     */
    DisplayImageOptions optionicn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.activity_mine, container,false);
        // Assigned before init so getInstance works as soon as the view exists.
        fragment = this;
        init();
        return newsLayout;
    }
    /**
     * Looks up every view through newsLayout and registers this fragment as click listener for the
     * rows, so it must run only after the layout has been inflated.
     */
    private void init(){
        titletext = (TextView) newsLayout.findViewById(R.id.titletext);
        titletext.setText(R.string.mine_fg);
        tv_name = (TextView)newsLayout.findViewById(R.id.tv_name);
        ratingBar=(RatingBar)newsLayout.findViewById(R.id.ratingBar);
        image_head = (CircleImageView) newsLayout.findViewById(R.id.image_head);
        ll_message = (LinearLayout) newsLayout.findViewById(R.id.ll_message);
        ll_car = (LinearLayout) newsLayout.findViewById(R.id.ll_car);
        ll_settings = (LinearLayout) newsLayout.findViewById(R.id.ll_settings);
        ll_message.setOnClickListener(this);
        ll_car.setOnClickListener(this);
        ll_settings.setOnClickListener(this);
        ll_login = (LinearLayout) newsLayout.findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);
        ll_clear_cache = (LinearLayout)newsLayout.findViewById(R.id.ll_clear_cache);
        ll_clear_cache.setOnClickListener(this);
        ll_feedback = (LinearLayout)newsLayout.findViewById(R.id.ll_feedback);
        ll_feedback.setOnClickListener(this);
        ll_score = (LinearLayout)newsLayout.findViewById(R.id.ll_score);
        ll_score.setOnClickListener(this);
        ll_account = (LinearLayout) newsLayout.findViewById(R.id.ll_account);
        ll_account.setOnClickListener(this);
        ll_order = (LinearLayout) newsLayout.findViewById(R.id.ll_order);
        ll_order.setOnClickListener(this);
        tv_cache = (TextView) newsLayout.findViewById(R.id.tv_cache);
        tv_user_points = (TextView) newsLayout.findViewById(R.id.tv_user_points);
        tv_user_money =(TextView)newsLayout.findViewById(R.id.tv_user_money);
        tv_order = (TextView) newsLayout.findViewById(R.id.tv_order);
        tv_car_status = (TextView) newsLayout.findViewById(R.id.tv_car_status);
        optionicn = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once in onCreateView lets changes made on the login, profile
        // or wallet screens show when the user returns to this tab.
        ifViewShow();
    }
    //判断界面状态
    public void ifViewShow(){
        // The login flag defaults to "0" when absent; only the exact string "1" counts as logged
        // in, here and in onClick.
        isLogin =  SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.ISLOGIN,"0").toString();
        // Avatar and name are reset as well, so the logged-in branch below is the only place
        // account data is written to the views.
        image_head.setImageDrawable(getResources().getDrawable(R.mipmap.home_head));
        tv_name.setText("点击登陆");
        // 未登录时清空上一个账号的积分、余额、订单数和认证状态
        tv_user_points.setText("0");
        tv_user_money.setText("￥0.00");
        tv_order.setText("0");
        tv_car_status.setText("");
        if (isLogin.equals("1")) {//已经登录
            // With certification status "1" it asks MainActivity to request the certification
            // service again, which needs MainActivity.getInstance() to be set whenever this
            // fragment resumes.
            if(SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.AUTH_STATUS,"").toString().equals("1")){
                MainActivity.getInstance().requestAuthSerivce();
            }
            // Loaded asynchronously through the image loader with optionicn, so the avatar can
            // appear after the other fields are filled.
            ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.HEADICE,"").toString(), image_head, optionicn, animateFirstListener);
            tv_name.setText(SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.PETNAME,"").toString());
            tv_user_points.setText(SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.SCORE, "0").toString());
            // The stored balance string gets a yuan sign prefixed and is not reformatted, e.g.
            // stored "12.5" shows "￥12.5".
            tv_user_money.setText("￥"+SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.USER_MONEY,"0.00").toString());
            tv_order.setText(SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.ORDER, "0").toString());
            // Default "-1" maps to "未认证". Any value outside -1..2 matches no case and leaves the
            // text empty.
            String auth_status = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.AUTH_STATUS, "-1").toString();
            switch (auth_status) {
                case "-1":
                    tv_car_status.setText("未认证");
                    break;
                case "0":
                    tv_car_status.setText("认证审核中");
                    break;
                case "1":
                    tv_car_status.setText("审核通过");
                    break;
                case "2":
                    tv_car_status.setText("审核失败");
                    break;
            }
        }
    }

    //头像设置与显示
    private void setPicToView(String result) {
        if (Utils.readBitMap(Utils.getPhotoFilePath(getActivity()))!=null){
            image_head.setImageBitmap(Utils.readBitMap(Utils.getPhotoFilePath(getActivity())));
        }
    }
    @Override
    public void onClick(View v) {
        // isLogin is only set in ifViewShow, so this handler relies on onResume having run first.
        // isloginbool holds the same check as a boolean.
        Intent intent = new Intent();
        boolean isloginbool;
        if(isLogin.equals("1")){
            isloginbool = true;
        }else{
            isloginbool =false;
        }
        switch (v.getId()){
            // The login row opens the personal profile when logged in, otherwise the login screen,
            // with no toast.
            case R.id.ll_login:
                if (isLogin.equals("1")) {//已经登录
                    intent.setClass(getActivity(),PersionalActivity.class);
                } else {
                    intent.setClass(getActivity(),LoginActivity.class);
                }
                startActivity(intent);
                break;
            // Wallet, messages, car certification and feedback share one pattern: open the screen
            // when logged in, else toast a login prompt and open LoginActivity. The wallet uses a
            // long toast, the others short ones.
            case R.id.ll_account:
                if (isloginbool) {
                    intent.setClass(getActivity(),WalletMoneyActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showLong("请先登录");
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_message:
                if (isloginbool) {
                    intent.setClass(getActivity(),MineMessageActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录");
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_car:
                if (isloginbool) {
                    intent.setClass(getActivity(),CarCertificationActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录");
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_clear_cache:
                // Clears only the image loader's disk cache. Images already in the memory cache
                // stay, and no confirmation is shown.
                ImageLoader.getInstance().clearDiskCache();
                break;
            case R.id.ll_feedback:
                if (isloginbool) {
                    intent.setClass(getActivity(),FeedBackActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录");
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_settings:
                // Settings opens regardless of login state.
                intent.setClass(getActivity(),SystemSettingstActivity.class);
                startActivity(intent);
                break;
        }
    }
}
