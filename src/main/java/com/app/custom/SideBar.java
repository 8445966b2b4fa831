/*
 * Draws the 27 index labels in equal vertical slots and turns touches into letter selections.
 * dispatchTouchEvent maps the touch y to a slot. When the slot changes, it notifies the listener,
 * updates the optional overlay TextView and stores the slot in choose, so onDraw highlights it.
 * Lifting or cancelling clears the highlight, the shaded background and the overlay.
 */
package com.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条：A-Z 和 #，触摸时回调字母并在中间的TextView里显示。
 */
public class SideBar extends View {
    private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#" };
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 当前触摸的字母下标
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Slot height uses integer division: a height of 540 gives 20 px per letter, and any
        // remainder stays blank at the bottom.
        int singleHeight = height / letters.length;
        paint.setAntiAlias(true);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? 0xfff53334 : 0xff505050);
            // Each label is centred horizontally, and yPos is its baseline at the bottom of slot
            // i, so letter 0 sits on y=20 in the 540 example.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Example: with height 540, y=100 gives 100/540*27 = 5.0, index 5, letter F; y at or below
        // the bottom edge gives 27 or more, which the range check ignores.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(0x22000000);
            // Skipping index == choose stops a finger resting on one letter from firing the
            // listener again on every move.
            if (index != choose && index >= 0 && index < letters.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(letters[index]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = index;
            }
        }
        invalidate();
        // Returning true consumes the whole gesture, so later move and up events keep arriving
        // here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
