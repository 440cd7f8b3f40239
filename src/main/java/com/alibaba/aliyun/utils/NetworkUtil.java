/*
 * Network helpers: downloading an image from a URL inside a submitted MercuryTask and handing it
 * to a listener, opening the Wi-Fi settings screen, and a receiver that turns connection-info
 * broadcasts into network_connected or network_disconnected messages on the Bus.
 */
package com.alibaba.aliyun.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.taobao.accs.base.TaoBaseService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtil {

    public static boolean isAvailable() {
        return true;
    }

    public static void ICareAboutIt() {
    }

    public static void IDontCareMore() {
    }

    /**
     * 异步从URL图片数据流
     * @param url url地址
     * @param listener 监听器
     */
    public static void getBitmapFromUrl(final String url, final DownloadBitmapListener listener) {
         // The listener is called only when the server answers HTTP 200; on another status or an
         // IOException nothing is delivered and the error is only logged, so callers get no
         // failure callback.
         new MercuryTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL asyUrl = new URL(CommonUriUtils.supplement(url));
                    httpURLConnection = (HttpURLConnection) asyUrl.openConnection();
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setRequestMethod("GET");
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        try {
                            // decodeStream returns null for data it cannot decode, so onSuccess
                            // may receive null; the listener runs inside the task's run method.
                            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            listener.onSuccess( bitmap );
                        } finally {
                            // The stream is closed even if the listener throws, and the outer
                            // finally disconnects the connection in every case.
                            inputStream.close();
                        }
                    }
                } catch (IOException e){
                    Logger.error("NetworkUtil",  e.getMessage());
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).submit();

    }

    /**
     * 跳转到网络设置页
     * @param context at Activity
     */
    public static void goToNetworkSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {

        public NetworkChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle b = intent.getExtras();
                // Expects the extras to hold a ConnectInfo under connect_info; missing extras or
                // another type throw and are caught below, and only center-host events are
                // forwarded to the Bus.
                TaoBaseService.ConnectInfo rate = (TaoBaseService.ConnectInfo) b.get("connect_info");
                if(rate != null) {
                    if (rate.isCenterHost) {
                        if (rate.connected) {
                            Bus.getInstance().send(context,
                                            new Message("network_connected", null)
                            );
                        } else {
                            Bus.getInstance().send(context,
                                new Message("network_disconnected", null)
                            );
                        }
                    }
                }
            }catch (Exception ex) {
                Logger.error("actions_","监听网络状态出现问题！" + ex.getMessage());
            }
        }
    }

    /**
     * Callback for getBitmapFromUrl, called at most once per request and never on failure.
     */
    public interface DownloadBitmapListener {
        void onSuccess(Bitmap bitmap);
    }
}
