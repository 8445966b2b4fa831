/*
 * Hosts the certification steps in R.id.content and shows progress on the step_bar RatingBar. On
 * create it reads AUTH_STATUS: "0", "1" or "2" open CertificationThreeFragment with a full bar,
 * and any other value, including the default "-1", opens CertificationOneFragment at 0.15. Static
 * fields hold form data shared between steps and expose the current instance through getInstance.
 * A back press that leaves one back-stack entry starts MyThread, which lowers the bar in small
 * steps through handler. While that runs, the static flag makes onBackPressed ignore further
 * presses.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.Application;
import com.app.constants.NdjdriverContants;
import com.app.tool.SharedPreferencesUtil;

/**
 * 
 * 类描述：资质认证Activity
 */
public class CarCertificationActivity extends FragmentActivity implements View.OnClickListener {
	private RelativeLayout titlebacklayout;
	private TextView titletext;
	private FragmentManager fragmentManager;
	/**
	 * Set by onBackPressed when the animation starts and cleared by setAnimation when it ends.
	 */
	public static boolean flag = false;
	private FragmentTransaction mFragmentTransaction;
	private CertificationOneFragment certificationOneFragment;

	private RatingBar step_bar;
	private MyThread myThread;
	/**
	 * Milliseconds slept per 0.001 step; going from 0.538 to 0.209 takes about 329 steps, so
	 * roughly 0.66 s plus message delays.
	 */
	int duration = 2;
	/**
	 * Written by the worker thread and read by handler on the main thread.
	 */
	float rating;
	public static String name = "";
	public static String id = "";
	public static String cartype = "";
	public static String carid_province = "鲁";
	public static String carid = "";
	/**
	 * 行驶证正面
	 */
	public static String photo_one = "";
	/**
	 * 行驶证 反面
	 */
	public static String photo_two = "";
	/**
	 * 驾驶证正面
	 */
	public static String photo_three = "";
	/**
	 * 驾驶证 反面
	 */
	public static String photo_four = "";
	/**
	 * Set in onCreate, so getInstance returns null before any instance is created.
	 */
	private static CarCertificationActivity activity = null;

	public static CarCertificationActivity getInstance() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_certification);
		activity = this;
		Application.getInstance().addActivity(this);
		init();
	}

	public void init() {
		titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
		titlebacklayout.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText(R.string.mine_car_certification);
		step_bar = (RatingBar) findViewById(R.id.step_bar);
		step_bar.setRating((float) 0.15);
		fragmentManager = getSupportFragmentManager();
		certificationOneFragment = new CertificationOneFragment();
		mFragmentTransaction = fragmentManager.beginTransaction();
		/**
		 * 判断认证状态，未进入认证流程时从第一步开始
		 */
		String auth_status = SharedPreferencesUtil.getData(CarCertificationActivity.this,
				NdjdriverContants.AUTH_STATUS, "-1").toString();
		// Status values 0, 1 and 2 skip straight to the third step.
		if (auth_status.equals("0") || auth_status.equals("1") || auth_status.equals("2")) {
			mFragmentTransaction.add(R.id.content, new CertificationThreeFragment(),
					getString(R.string.certification3));
			step_bar.setRating(1);
		} else {
			mFragmentTransaction.add(R.id.content, certificationOneFragment,
					getString(R.string.certification1));
		}
		// The transaction always holds one add here, so it is committed once.
		commitTransactions();
	}

	/**
	 * 设置进度条动画
	 */
	public void setAnimation(float rangefrom, float rangeto) {
		// Runs on MyThread and blocks it with sleeps; the last value can pass rangeto by less than
		// one 0.001 step.
		if (rangeto > rangefrom) {
			while (rangeto > rangefrom) {
				try {
					Thread.sleep(duration);
					rangefrom = rangefrom + (float) 0.001;
					rating = rangefrom;
					// Each step posts message 1, and handler applies the shared rating regardless
					// of the message contents.
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		} else {
			while (rangeto < rangefrom) {
				try {
					Thread.sleep(duration);
					rangefrom = rangefrom - (float) 0.001;
					rating = rangefrom;
					handler.sendEmptyMessage(1);// 告诉主线程执行任务
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// 动画结束，允许再次返回
		flag = false;
	}

	/**
	 * Built when the activity is constructed on the main thread, so setRating runs on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			step_bar.setRating(rating);
		}
	};

	private void commitTransactions() {
		if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
			mFragmentTransaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		if (flag == false) {
			// With two entries the activity finishes; with one, the bar animates back and further
			// presses are blocked until it ends.
			if (fragmentManager.getBackStackEntryCount() == 2) {
				finish();
			} else if (fragmentManager.getBackStackEntryCount() == 1) {
				// Moves the bar from 0.538 down to 0.209.
				myThread = new MyThread((float) 0.538, (float) 0.209);
				myThread.start();
				flag = true;
			}
			// Runs whenever flag was false, so it pops the top entry or finishes the activity.
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebacklayout:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs setAnimation off the main thread so the sleeps don't freeze the UI.
	 */
	class MyThread extends Thread {
		private float rangefrom;
		private float rangeto;

		public MyThread(float rangefrom, float rangeto) {
			this.rangefrom = rangefrom;
			this.rangeto = rangeto;
		}

		@Override
		public void run() {
			super.run();
			setAnimation(rangefrom, rangeto);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		Application.getInstance().removeActivity(this);
	}
}
