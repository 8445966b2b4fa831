/*
 * Lets the driver edit the nickname. The current nickname arrives as an intent extra and fills the
 * field, and a text watcher keeps the clear icon and the save label's colour in step with it. A
 * tap on save posts the trimmed text as the "petname" field to the update endpoint through
 * HttpCilent.posttoken. On status 1000 the same trimmed text is written to shared preferences
 * under PETNAME and the screen closes. Any other status shows the server's info text, and a
 * network failure shows a toast, leaving the screen open. No result intent is set, so the new name
 * is handed on only through the stored preference.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.bean.HeadBean;
import com.app.bean.LoginBean;
import com.app.constants.NdjdriverContants;
import com.app.tool.HttpCilent;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titlebacklayout;
    private TextView titletext;
    private RelativeLayout titledeletelayout;
    private TextView titledeletetext;
    private ImageView im_delete_text;//删除输入框内容
    private EditText et_nickname;
    private String nickname;
    /**
     * Intent extra key under which the caller passes the current nickname. If it is absent,
     * getStringExtra returns null and setText(null) leaves the field empty.
     */
    public static final String NICKNAME_BEFORE = "nickname_before";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        init();
    }

    @Override
    public void init() {
        titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
        titlebacklayout.setOnClickListener(this);
        titledeletelayout = (RelativeLayout) findViewById(R.id.titledeletelayout);
        titledeletelayout.setOnClickListener(this);
        titledeletetext = (TextView) findViewById(R.id.titledeletetext);
        titledeletetext.setText("保存");
        // Save starts greyed. onClick reads this colour back as the enabled state, so it has to be
        // set before any text can arrive.
        titledeletetext.setTextColor(getResources().getColor(R.color.text_hint));
        titletext = (TextView) findViewById(R.id.titletext);
        titletext.setText("修改昵称");
        im_delete_text = (ImageView) findViewById(R.id.im_delete_text);
        im_delete_text.setOnClickListener(this);
        nickname = getIntent().getStringExtra(NICKNAME_BEFORE);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        // The text is set before the watcher is added, so it does not fire here. Save stays grey
        // for the prefilled name until the user edits it.
        et_nickname.setText(nickname);
        // This checks the raw length, not the trimmed text. A name made only of spaces still shows
        // the clear icon, while save stays grey.
        if (et_nickname.getText().length() > 0) {
            im_delete_text.setVisibility(View.VISIBLE);
        }
        // Keeps the clear icon and the save colour in step with the field: empty or blank text
        // hides the icon and greys out save, any other text shows the icon and turns save red.
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    im_delete_text.setVisibility(View.GONE);
                    titledeletetext.setTextColor(getResources().getColor(R.color.text_hint));
                } else {
                    titledeletetext.setTextColor(getResources().getColor(R.color.app_red));
                    im_delete_text.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebacklayout:
                finish();
                break;
            case R.id.titledeletelayout:
                // The save button's text colour doubles as the enabled flag: it turns red only
                // while the field holds non-blank text, so a save is sent only when the trimmed
                // nickname is non-empty.
                if (titledeletetext.getCurrentTextColor() == getResources().getColor(R.color.app_red)) {
                    requestSerivce();
                }
                break;
            case R.id.im_delete_text:
                // Setting empty text fires the watcher, which hides the icon and greys out save
                // again.
                et_nickname.setText("");
                break;
            default:
                break;
        }
    }

    private RequestParams params() {
        RequestParams params = new RequestParams();
        // Names which profile field the server should update; the value under "value" is the new
        // nickname.
        params.put("field", "petname");
        // The value is trimmed, so surrounding spaces never reach the server; text made only of
        // spaces leaves save disabled.
        params.put("value", et_nickname.getText().toString().trim());
        return params;
    }

    @Override
    public void requestSerivce() {
        HttpCilent.posttoken(NdjdriverContants.UPDATEINFO, params(), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // On failure only a log line and a toast are produced. The field and the red save
                // label stay as they were, so the user can tap save again.
                Log.e("tag", "     " + throwable.getMessage());
                ToastUtils.showShort("网络连接异常请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Log.v("result", "content   " + responseString);

                Gson gson = new Gson();
                Type objectType = new TypeToken<HeadBean<LoginBean>>() {
                }.getType();
                // Only the status and info of the parsed reply are read; the LoginBean payload is
                // not used here.
                HeadBean<LoginBean> beans = gson.fromJson(responseString, objectType);
                switch (beans.getStatus()) {
                    case 1000:
                        // The field is read again when the reply arrives, and it is trimmed the
                        // same way as the sent value.
                        SharedPreferencesUtil.saveData(NickNameActivity.this, NdjdriverContants.PETNAME, et_nickname.getText().toString().trim());
                        finish();
                        break;
                    default:
                        // Non-1000 statuses keep the screen open and show the server's info
                        // message.
                        ToastUtils.showShort(beans.getInfo());
                        break;
                }
            }
        });
    }
}
