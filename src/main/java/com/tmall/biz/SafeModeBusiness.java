/*
 * Fetches a safe-mode configuration over HTTP on a one-thread executor and publishes it in the
 * static remoteConfig, which getConfig prefers over localConfig. FetchCallable opens the
 * connection and reads the body, verifying it in product mode. It then parses the body, records in
 * shared preferences whether any patch entry is set, and caches the raw bytes on a separate
 * thread. fetchRemoteConfig either returns at once or waits for the task with a timeout taken from
 * localConfig, and maps the outcome to one of the FETCH_CDN_CONFIG_* codes. getInstance hands out
 * one shared instance through a lazy holder class.
 */
package com.tmall.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tmall.SafeWatcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * We use thread pool to request
 */
public class SafeModeBusiness {
    /* Return constants */
    public static final int FETCH_CDN_CONFIG_OK = 0;
    public static final int FETCH_CDN_CONFIG_NO_NETWORK = 1;
    public static final int FETCH_CDN_CONFIG_TIMEOUT = 2;
    public static final int FETCH_CDN_CONFIG_EXCEPTION = 3;
    public static final int FETCH_CDN_CONFIG_NO_STATE = 4;
    /**
     * Returned by a synchronous fetch whose task finished with a null config, such as after a 404
     * or an unreadable body.
     */
    public static final int FETCH_CDN_CONFIG_FURTURE_BUG = 5;
    
    public static final SafeModeBusiness getInstance() {
        return SingleInstanceHolder.Instance;
    }
    
    /**
     * Job thread. Request config from CDN.
     */
    private static final class FetchCallable implements Callable<SafeModeConfig> {
        /**
         * When mIsProduct is true the body goes through readAndVerify instead of plain read, and a
         * null result from either leaves the returned config null.
         */
        private String mUrl;
        private boolean mIsProduct;
        
        public FetchCallable(String url, boolean product) {
            mUrl = url;
            mIsProduct = product;
        }
        
        @Override
        public SafeModeConfig call() throws Exception {
            long start = System.currentTimeMillis();
            Log.i(SafeModeBusiness.class.getSimpleName(), "curThread is " + Thread.currentThread());
            URL url = new URL(mUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                // Both limits are 10 s, longer than the 6 s default wait in fetchRemoteConfig, so
                // a synchronous caller can time out while this task keeps running.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                final int response = conn.getResponseCode();
                SafeModeConfig rConfig = null;  // result
                
                // A 404 returns null here without touching remoteConfig, while every other
                // completed path writes remoteConfig, even with null.
                if(response == 404) {
                    Log.i(SafeModeBusiness.class.getSimpleName(), "CONFIG 404. url = " + mUrl);
                } else {
                    // For other error statuses HttpURLConnection.getInputStream throws, so the
                    // failure reaches a synchronous caller as an ExecutionException from the
                    // future.
                    InputStream is = conn.getInputStream();
                    try {
                        final byte[] contains;
                        if (mIsProduct) { // product mode production
                            contains = SafeModeStreamProcess.getInstance().readAndVerify(is);
                        } else {
                            contains = SafeModeStreamProcess.getInstance().read(is);
                        }
                        if(contains != null) {
                            rConfig = SafeModeStreamProcess.getInstance().parse(contains);
                            Log.i("SAFEMODE", "FetchCallable parse return null. contains = " + contains);
                            HashMap<String, String> patchConfig = rConfig.getPatch();
                            //record whether a patch update is needed.
                            try {
                                SharedPreferences sp = SafeWatcher.getInstance().mSafeModeContext.context.getSharedPreferences("tm_safe_watcher", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // needUpdate is false only when both the "atlas" and "andfix"
                                // patch entries are missing or empty; for example a patch map
                                // holding just a non-empty "andfix" value stores true.
                                if (TextUtils.isEmpty(patchConfig.get("atlas")) && TextUtils.isEmpty(patchConfig.get("andfix"))) {
                                    editor.putBoolean("needUpdate", false);
                                } else {
                                    editor.putBoolean("needUpdate", true);
                                }
                                // apply writes asynchronously; any exception in this block,
                                // including a missing context, is logged and swallowed so the
                                // fetch still returns the parsed config.
                                editor.apply();
                            } catch (Exception e) {
                                Log.e("SAFEMODE", "get sp failed!");
                            }
                            final byte[] bs = contains;
                            // Storing runs on its own thread so the callable returns without
                            // waiting for the disk write; what gets stored is the raw body bytes,
                            // not the parsed config.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //cache data into local.
                                    SafeModeStreamProcess.getInstance().store(bs);
                                }
                            });
                            thread.start();
                        } else {
                            Log.e(SafeModeBusiness.class.getSimpleName(), "readAndVerify failed!");
                        }
                    } finally {
                        // Closing in finally releases the stream even when reading or parsing
                        // throws.
                        is.close();
                    }
                    
                    final long end = System.currentTimeMillis();
                    Log.i(SafeModeBusiness.class.getSimpleName(), "fetch thread will exit. cost " + (end - start) + " ms");
                    
                    // Written from the worker thread, which is why remoteConfig is volatile; an
                    // async fetch delivers its result only through this write.
                    remoteConfig = rConfig;
                }
                
                return rConfig;
            } finally {
                // Disconnect runs on every exit path, including the 404 return and thrown
                // exceptions.
                conn.disconnect();
            }
        }
    }

    /**
     * Fetch remote configuration from CDN server
     * @param url
     * @param isSync
     */
    public int fetchRemoteConfig(String url, boolean isSync) {
        // A fresh one-thread pool is made per call; shutdown right after submit lets the queued
        // task finish and the thread end, while refusing further work.
        final ExecutorService executor = Executors.newFixedThreadPool(1);
        final long start = System.currentTimeMillis();
        Log.i(SafeModeBusiness.class.getSimpleName(), "Ready to request CONFIG. " + (isSync ? "Sync" : "Async") + ".");
        Future<SafeModeConfig> future = executor.submit(new FetchCallable(url, SafeWatcher.getInstance().mSafeModeContext.isProduct));
        executor.shutdown();
        
        // In async mode the caller gets NO_STATE at once and must read getConfig later, which
        // changes once the task writes remoteConfig.
        if(!isSync) {
            return FETCH_CDN_CONFIG_NO_STATE; // No state
        } else {
            try {
                final long timeout;
                // The wait is 6000 ms without a local config, otherwise the local gray or release
                // fetchWaitingTime chosen by its isGray; for example a release value of 3000 waits
                // 3 s.
                if(localConfig == null) {
                    timeout = 6000L;
                } else {
                    timeout = localConfig.getFetchWaitingTime();
                }
                SafeModeConfig res = future.get(timeout, TimeUnit.MILLISECONDS);
                Log.i(SafeModeBusiness.class.getSimpleName(), "CONFIG contains got. Sync. cost " + (System.currentTimeMillis() - start));
                
                //接收返回的配置数据
                remoteConfig = res;
                return res == null ? FETCH_CDN_CONFIG_FURTURE_BUG : FETCH_CDN_CONFIG_OK;
            } catch (InterruptedException e) {
                Log.e(SafeModeBusiness.class.getSimpleName(), "fetchRemoteConfig InterruptedException");
                return FETCH_CDN_CONFIG_EXCEPTION;
            } catch (ExecutionException e) {
                Log.e(SafeModeBusiness.class.getSimpleName(), "fetchRemoteConfig ExecutionException");
                return FETCH_CDN_CONFIG_EXCEPTION;
            } catch (TimeoutException e) {
                Log.e(SafeModeBusiness.class.getSimpleName(), "CDN timeout. cost " + (System.currentTimeMillis() - start));
                return FETCH_CDN_CONFIG_TIMEOUT;
            } 
        }
    }
    
    public static SafeModeConfig localConfig = null;
    /**
     * Written by the fetch task on its worker thread and read by callers on other threads.
     */
    public static volatile SafeModeConfig remoteConfig = null;
    
    /**
     * Get the effective config. Remote config or local config is enough.
     * Remember to override this method when you need more complicated methods.
     */
    public SafeModeConfig getConfig() {
        // The remote config wins whenever it is set; the result is null only when neither has been
        // loaded.
        SafeModeConfig ret = null;
        if(remoteConfig != null) {
            ret = remoteConfig;
        } else {
            if(localConfig != null) {
                ret = localConfig;
            }
        }
        
        return ret;
    }
    
    //懒加载单例
    private static final class SingleInstanceHolder {
        /**
         * Class initialization creates this once, on the first getInstance call, and the JVM makes
         * that initialization thread-safe.
         */
        public static final SafeModeBusiness Instance = new SafeModeBusiness();
    }
}
