/*
 * Network helpers: URL formalizing through the network library's StrategyCenter, an asynchronous
 * bitmap download that reports through DownloadBitmapListener, and an opener for the Wi-Fi
 * settings screen. The remaining methods have empty or constant bodies.
 */
package com.alibaba.android.utils.network;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import anet.channel.strategy.StrategyCenter;

import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    public static final String LOG_TAG = "NetworkUtil";

    /**
     * Gives the same result as formalizeUrl. getBitmapFromUrl calls it before opening the
     * connection.
     */
    public static String resolveUrl(String url) {
        return NetworkUtil.formalizeUrl(url);
    }

    public static String formalizeUrl(String url) {
        return StrategyCenter.getInstance().getFormalizeUrl(url);
    }

    public static void getBitmapFromUrl(final String url, final DownloadBitmapListener listener) {
        // The download runs inside the submitted MercuryTask, so this method returns before any
        // result arrives.
        MercuryTask task = new MercuryTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL imageUrl = new URL(NetworkUtil.resolveUrl(url));
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Only a 200 response reaches the listener. Other codes and IOExceptions end
                    // with no callback, and IOExceptions are only logged.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        try {
                            // decodeStream can return null for data it cannot decode, and that
                            // null is still passed to onSuccess. The stream is closed only after
                            // the callback returns.
                            Bitmap bm =  BitmapFactory.decodeStream(is);
                            listener.onSuccess(bm);
                        } finally {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    Logger.error(LOG_TAG, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        task.submit();

    }

    public static interface DownloadBitmapListener {
        void onSuccess(Bitmap bitmap);
    }

    public static void goToNetworkSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

    public static void ICareAboutIt() {}

    public static void IDontCareMore() {}

    /**
     * Always returns true, with no connectivity check.
     */
    public static boolean isAvailable() {
        return true;
    }

}
