/*
 * Stand-in for the daemon library (not served by any registry): keeps the one service the
 * application registers with init() running. startService() starts it at once and, until
 * stopService() is called or isStop is set, starts it again every minute from the main thread, so
 * a service the system killed comes back. stopService() cancels the restarts and stops it.
 */
package com.sunfusheng.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class DaemonHolder {
    public static boolean isStop;

    private static final long RESTART_INTERVAL_MS = 60 * 1000;

    private static Context context;
    private static Class<? extends Service> serviceClass;
    private static Handler handler;

    private static final Runnable RESTART = new Runnable() {
        @Override
        public void run() {
            if (!isStop) {
                context.startService(new Intent(context, serviceClass));
                handler.postDelayed(this, RESTART_INTERVAL_MS);
            }
        }
    };

    public static void init(Context context, Class<? extends Service> serviceClass) {
        DaemonHolder.context = context;
        DaemonHolder.serviceClass = serviceClass;
    }

    public static void startService() {
        isStop = false;
        if (handler != null) {
            handler.removeCallbacks(RESTART);
        }
        handler = new Handler(Looper.getMainLooper());
        RESTART.run();
    }

    public static void stopService() {
        isStop = true;
        if (handler != null) {
            handler.removeCallbacks(RESTART);
        }
        context.stopService(new Intent(context, serviceClass));
    }
}
