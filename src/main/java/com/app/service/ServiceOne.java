/*
 * Keeps ServiceTwo alive. onCreate starts a helper thread that creates a Timer, whose task runs at
 * once and then every 1000 ms. Each run asks Utils.isServiceWork, by class name, whether
 * ServiceTwo is running, and starts it when it is not. onDestroy cancels that Timer.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.tool.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watchdog service, the twin of ServiceTwo: every second it restarts ServiceTwo if it is not
 * running.
 */
public class ServiceOne extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG", "ServiceOne   onStartCommand");
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and starts a new thread and timer.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // 停止时取消定时器，重建时再开新的
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * It is volatile because the helper thread assigns it while onDestroy reads it on the main
     * thread; it is still null if onDestroy runs before the thread does.
     */
    private volatile Timer timer;
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Log.e("TAG", "ndj ServiceOne Run: " + System.currentTimeMillis());
                    boolean serviceTwoRunning = Utils.isServiceWork(ServiceOne.this, "com.app.service.ServiceTwo");
                    Log.v("TAG", "1     " + serviceTwoRunning);
                    if (!serviceTwoRunning) {
                        Intent intent = new Intent(ServiceOne.this, ServiceTwo.class);
                        startService(intent);
                    }
                }
            };
            timer.schedule(task, 0l, 1000l);
        }
    });
}
