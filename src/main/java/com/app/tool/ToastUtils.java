/*
 * Shows a toast with the given text, short or long, through the application context, so callers
 * need no Context of their own.
 */
package com.app.tool;

import android.widget.Toast;

import com.app.application.Application;

public class ToastUtils {

    public static void showShort(String text) {
        Toast.makeText(Application.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(Application.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
