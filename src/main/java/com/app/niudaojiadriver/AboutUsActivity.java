/*
 * Shows a fixed page whose title bar text is set in code; tapping the back area of the title bar
 * closes the activity.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;

/*
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titletext;
    private RelativeLayout titlebacklayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // init runs after setContentView because its findViewById lookups need the inflated
        // layout.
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
        titletext.setText("关于我们");
        titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
        titlebacklayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In init this listener is registered only on titlebacklayout, so that is the one case
        // handled.
        switch (v.getId()) {
            case R.id.titlebacklayout:
                finish();
                break;
        }
    }
}
