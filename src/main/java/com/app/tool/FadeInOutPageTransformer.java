/*
 * Fades pager pages by distance from centre: alpha is 1 + position on the left and 1 - position on
 * the right, so position 0.25 gives 0.75.
 */
package com.app.tool;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeInOutPageTransformer implements ViewPager.PageTransformer {
    public void transformPage(View view, float position) {

        if (position >= -1 && position < 0) {
            view.setAlpha(1 + position);
        } else if (position >= 0 && position <= 1) {

            view.setAlpha(1 - position);
        }

    }
}
