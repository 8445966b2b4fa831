package com.baidu.trace;

/**
 * Stand-in for the Baidu trace SDK's OnStopTraceListener.
 */
public interface OnStopTraceListener {

    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}
