/*
 * Builds a centred vertical layout in code, with the loading drawable above the title text, and
 * starts that drawable's frame animation whenever the dialog is shown.
 */
package com.app.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.niudaojiadriver.R;

/**
 * 加载中的对话框：loading 动画加一行标题。
 */
public class LoadingDialog extends Dialog {
    private ImageView image;

    public LoadingDialog(Context context, String title) {
        super(context);
        // This must precede setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 20 dp: at density 2 it is 40 px, leaving 20 px between the image and the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        image = new ImageView(context);
        image.setImageResource(R.drawable.loading);
        layout.addView(image);
        TextView text = new TextView(context);
        text.setText(title);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        // onStart runs on every show; R.drawable.loading must be an AnimationDrawable, or the cast
        // below throws.
        super.onStart();
        ((AnimationDrawable) image.getDrawable()).start();
    }
}
