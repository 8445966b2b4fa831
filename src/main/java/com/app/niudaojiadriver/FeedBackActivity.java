/*
 * Lets the user type feedback, send it to the server and close the screen once the server accepts
 * it. A text watcher keeps a remaining-characters counter and enables the submit button only while
 * the text is non-empty. A click on the button calls requestSerivce, which posts the trimmed text
 * built by params and reacts to the status in the reply.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/*
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private TextView titletext, tv_text_num;
	private RelativeLayout titlebacklayout, rl_commit_feedback;
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		init();
	}

	@Override
	public void init() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText(R.string.mine_feedback);
		tv_text_num = (TextView) findViewById(R.id.tv_text_num);
		titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
		titlebacklayout.setOnClickListener(this);
		rl_commit_feedback = (RelativeLayout) findViewById(R.id.rl_commit_feedback);
		rl_commit_feedback.setOnClickListener(this);
		// Must follow setOnClickListener, which makes a view clickable again; the button stays off
		// until text is typed.
		rl_commit_feedback.setClickable(false);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_feedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter is 300 minus the current length, so 12 characters show 剩余288字; the
				// number is only displayed here, not enforced.
				int length = 300 - s.length();
				tv_text_num.setText("剩余" + length + "字");
				if (s.length() > 0) {
					rl_commit_feedback.setBackgroundResource(R.drawable.redsurebtn);
					rl_commit_feedback.setClickable(true);
				} else {
					rl_commit_feedback.setBackgroundResource(R.drawable.gravesurebtn);
					rl_commit_feedback.setClickable(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebacklayout:
			this.finish();
			break;
		case R.id.rl_commit_feedback:
			requestSerivce();
			break;
		}
	}

	@Override
	public void requestSerivce() {
		HttpCilent.posttoken(NdjdriverContants.SETCOMMENT, params(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.v("text", "content   " + responseString);
				// Success toasts the server's info and closes the screen; any other status shows
				// the info and keeps the text for another try.
				String status = Utils.httpinfo(responseString).get("status");
				if (status.equals(NdjdriverCode.SUCCESS)) {
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
					finish();
				} else {
					ToastUtils.showShort(Utils.httpinfo(responseString).get("info"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure is only logged, and no message reaches the user.
				Log.v("text", "error   " + throwable.getMessage());
			}
		});
	}

	private RequestParams params() {
		RequestParams params = new RequestParams();
		// Trimmed, so text made only of spaces, which still enables the button, is sent as empty.
		params.put("comment", et_feedback.getText().toString().trim());
		return params;
	}

}
