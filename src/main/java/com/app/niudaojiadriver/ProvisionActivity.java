/*
 * Shows a static terms page; init puts the title text in the shared title bar and makes its back
 * area close the activity.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;

/*
 * 服务条款
 */
public class ProvisionActivity extends BaseActivity implements View.OnClickListener {
    private TextView titletext;
    private RelativeLayout titlebacklayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provision);
        // This is called after setContentView, since the views init looks up exist only once the
        // layout is inflated.
        init();
    }

    /**
     * No network call; the text is in the layout.
     */
    @Override
    public void requestSerivce() {

    }

    @Override
    public void init() {
        titletext = (TextView) findViewById(R.id.titletext);
        titletext.setText("服务条款");
        titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
        titlebacklayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity registers itself only on the back layout, so only that id needs a case.
        switch (v.getId()) {
            case R.id.titlebacklayout:
                finish();
                break;
        }
    }
}
