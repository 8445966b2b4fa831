package com.baidu.trace;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Baidu trace SDK's LBSTraceService: the background service the trace runs in;
 * it has nothing to collect here.
 */
public class LBSTraceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
