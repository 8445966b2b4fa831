/*
 * Shows the withdrawal screen, titled 提现, whose only action is a back button that finishes the
 * activity.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;

/*
 * 提现
 */
public class ExtractMoneyActivity extends BaseActivity implements View.OnClickListener {
	private TextView titletext;
	private RelativeLayout titlebacklayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_money);
		init();
	}

	/**
	 * Left empty, so this screen sends no request and shows no server data.
	 */
	@Override
	public void requestSerivce() {

	}

	@Override
	public void init() {
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText("提现");
		titlebacklayout=(RelativeLayout) findViewById(R.id.titlebacklayout);
		titlebacklayout.setOnClickListener(this);
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebacklayout:
			this.finish();
			break;

		default:
			break;
		}

	}

}
