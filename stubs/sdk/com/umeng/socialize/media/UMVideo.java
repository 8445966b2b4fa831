package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMVideo: a video link to share (never shared by the app).
 */
public class UMVideo {

    /**
     * The url is ignored in this stub, unlike Umeng's UMVideo, which keeps it.
     */
    public UMVideo(String url) {
    }
}
