/*
 * Builder collects a title, a message, two button texts and their listeners, and each create call
 * builds a new dialog whose views are made in code: title, message, a 1 px divider and a
 * horizontal button row. A button appears only when its text is non-null. Each button comes from
 * button(), which reports BUTTON_NEGATIVE or BUTTON_POSITIVE to its listener. The window
 * background is made transparent so the rounded white panel shows its corners.
 */
package com.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示弹窗：标题、内容、取消按钮和确定按钮，由Builder创建。
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    /**
     * The setters only store values and return this for chaining; nothing is read until create.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String backText;
        private String confirmText;
        private DialogInterface.OnClickListener backListener;
        private DialogInterface.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 左边的取消按钮
         */
        public Builder setBackButton(String text, DialogInterface.OnClickListener listener) {
            this.backText = text;
            this.backListener = listener;
            return this;
        }

        /**
         * 右边的确定按钮
         */
        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context);
            // This must come before setContentView, or Android throws when the feature is
            // requested.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            // This is 16 dp in pixels: at density 3 it is 48, so the title's bottom padding and
            // the message's top padding are 24.
            int pad = (int) (16 * density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(6 * density);
            layout.setBackground(bg);

            TextView titleView = new TextView(context);
            // A null title still leaves an empty TextView that takes up its padding.
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setTextColor(0xff333333);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, pad / 2);
            layout.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(15);
            messageView.setTextColor(0xff505050);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(pad, pad / 2, pad, pad);
            layout.addView(messageView);

            View line = new View(context);
            line.setBackgroundColor(0xffdddddd);
            // Height 1 is in pixels, not dp.
            layout.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // With both texts null the row stays empty; with only one, that button takes the whole
            // width through its weight.
            if (backText != null) {
                buttons.addView(button(dialog, backText, 0xff505050, backListener,
                        DialogInterface.BUTTON_NEGATIVE, pad));
            }
            if (confirmText != null) {
                buttons.addView(button(dialog, confirmText, 0xfff53334, confirmListener,
                        DialogInterface.BUTTON_POSITIVE, pad));
            }
            layout.addView(buttons);

            dialog.setContentView(layout);
            // Only outside taps are blocked; the back key can still cancel, since setCancelable is
            // left at its default.
            dialog.setCanceledOnTouchOutside(false);
            // 背景透明，宽度为屏幕的4/5
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // For example, a screen 1080 px wide gives a dialog 864 px wide, with its height
            // fitting the content.
            dialog.getWindow().setLayout(
                    context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * The listener runs first; the dialog is then dismissed, so a handler that does not
         * dismiss it still closes it.
         */
        private TextView button(final MyDialog dialog, String text, int color,
                final DialogInterface.OnClickListener listener, final int which, int pad) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            // Integer math: pad 48 gives 36 px above and below the text.
            button.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
            // Width 0 with weight 1 shares the row equally between the buttons present.
            button.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which lets one listener shared by both buttons tell them apart.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
