package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu trace SDK's LBSTraceClient: starting and stopping a trace always
 * succeed, reported on the main looper (start with code 0). The entity being traced is kept in
 * the static {@link #tracingEntity} (readable by tests; null when stopped).
 */
public class LBSTraceClient {

    /** Entity name of the running trace, null when none runs. */
    public static String tracingEntity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOnTrackListener(OnTrackListener listener) {
    }

    /**
     * Always succeeds here; the trace SDK can report a failure code when the trace cannot start.
     */
    public void startTrace(Trace trace, final OnStartTraceListener listener) {
        tracingEntity = trace.getEntityName();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTraceCallback(0, "success");
                }
            }
        });
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        tracingEntity = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopTraceSuccess();
                }
            }
        });
    }
}
