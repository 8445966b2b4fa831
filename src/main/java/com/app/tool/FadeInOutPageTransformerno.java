/*
 * Page transformer that changes nothing, so pages keep their normal look while sliding.
 */
package com.app.tool;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeInOutPageTransformerno implements ViewPager.PageTransformer {
    public void transformPage(View view, float position) {

    }
}
