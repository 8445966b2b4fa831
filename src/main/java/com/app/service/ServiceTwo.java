/*
 * Keeps ServiceOne and LBSTraceService running by checking for each once per second and starting
 * any that is not running. onCreate starts a thread that creates the Timer and schedules the
 * check, and onDestroy cancels that timer. START_STICKY asks the system to recreate this service
 * after it is killed; onCreate then runs again and starts a new timer.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.tool.Utils;
import com.baidu.trace.LBSTraceService;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceTwo extends Service{
    @Override
    public void onCreate() {
        super.onCreate();
        thread.start();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG","ServiceTwo   onStartCommand");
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
     * Set on the worker thread and read in onDestroy on the main thread, hence volatile; it stays
     * null until that thread has run.
     */
    private volatile Timer timer;
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            timer=new Timer();
            TimerTask task=new TimerTask() {
                @Override
                public void run() {
                    Log.e("TAG","ndj ServiceTwo Run: "+System.currentTimeMillis());

                    boolean serviceOneRunning=Utils.isServiceWork(ServiceTwo.this,"com.app.service.ServiceOne");
                    Log.v("TAG","2     "+serviceOneRunning);
                    if (!serviceOneRunning){
                        Intent intent= new Intent(ServiceTwo.this,ServiceOne.class);
                        startService(intent);
                    }
                    boolean traceServiceRunning=Utils.isServiceWork(ServiceTwo.this,"com.baidu.trace.LBSTraceService");
                    if (!traceServiceRunning){
                        Intent intent= new Intent(ServiceTwo.this,LBSTraceService.class);
                        startService(intent);
                        Log.e("TAG","Start LBSTraceService");
                    }

                }
            };
            // Delay 0 and period 1000 ms: the first check runs at once, then every second on the
            // Timer's own thread.
            timer.schedule(task,0l,1000l);
        }
    });
}
