/*
 * Lazily created singleton that wraps one single-threaded executor. Tasks passed to execute run
 * one at a time, in submission order, on a thread named AlipayScanTask. close shuts that executor
 * down and clears the singleton, so the next getInstance call builds a fresh executor.
 */
package com.alipay.scansdk.comm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AlipayScanTaskExecutor {

    public static final String TAG = "AlipayScanTaskExecutor";

    public static volatile AlipayScanTaskExecutor instance = null;

    public ExecutorService executor;

    private AlipayScanTaskExecutor() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(null , r , "AlipayScanTask");
                // NORM_PRIORITY + 5 is 10, which equals Thread.MAX_PRIORITY.
                thread.setPriority(Thread.NORM_PRIORITY + 5);
                return thread;
            }
        });
    }
    public static AlipayScanTaskExecutor getInstance() {

        // Double-checked locking; it depends on instance being volatile, so no other thread sees a
        // partly built object.
        if (instance == null) {
            synchronized (AlipayScanTaskExecutor.class) {
                if (instance == null) {
                    instance = new AlipayScanTaskExecutor();
                }
            }
        }
        return instance;

    }

    public void close() {
        // shutdown lets queued tasks finish but rejects new ones. A caller still holding the old
        // object then has execute rejected, and the rejection is caught and logged.
        synchronized (AlipayScanTaskExecutor.class) {
            if (instance != null) {
                if (instance.executor != null) {
                    if (!instance.executor.isShutdown() && !instance.executor.isTerminated()) {
                        instance.executor.shutdown();
                    }
                }
                instance = null;
            }
        }
    }

    public void execute(Runnable r) {
        if (executor != null) {
            try {
                executor.execute(r);
            } catch (Exception e) {
                AlipayScanSdkLogger.e(TAG, "execute error:" + e.getMessage());
            }
        }
    }
}
