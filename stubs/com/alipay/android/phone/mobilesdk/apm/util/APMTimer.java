// Stand-in for the APM SDK's background timer: one background thread that runs posted work.
package com.alipay.android.phone.mobilesdk.apm.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class APMTimer {
    private static APMTimer instance;
    private final Handler handler;

    private APMTimer() {
        HandlerThread t = new HandlerThread("APMTimer");
        t.start();
        handler = new Handler(t.getLooper());
    }

    public static synchronized APMTimer getInstance() {
        if (instance == null) {
            instance = new APMTimer();
        }
        return instance;
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }
}
