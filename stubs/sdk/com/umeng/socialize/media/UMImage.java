package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's UMImage: an image to share; Android's share intent here carries text
 * only, so the image is not sent.
 */
public class UMImage {

    /**
     * Both arguments are ignored in this stub, unlike Umeng's UMImage, which keeps the image.
     */
    public UMImage(Context context, int resId) {
    }
}
