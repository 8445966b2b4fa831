package com.baidu.trace;

/**
 * Stand-in for the Baidu trace SDK's OnTrackListener: answers to track requests.
 */
public abstract class OnTrackListener {

    public abstract void onRequestFailedCallback(String message);

    public void onQueryHistoryTrackCallback(String message) {
    }
}
