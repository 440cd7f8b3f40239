/*
 * Receives ACCS push payloads, decodes each one as UTF-8 JSON into an AccsMessageModel and passes
 * it to the AuthComponent singleton. onCreate registers an AccsLoginReceiver for the
 * "com.ali.user.sdk.login.notification" broadcast, and onDestroy unregisters it. That receiver
 * field is the only state shared between the lifecycle calls. The bind, unbind, send and response
 * callbacks do nothing.
 */
package com.taobao.android.membercenter.auth;

import com.taobao.android.verification.auth.AccsLoginReceiver;
import com.taobao.android.verification.auth.AccsMessageModel;
import com.taobao.android.verification.auth.AuthComponent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;

/**
 * 接收accs推送信息
 *
 */
public class LoginAccsService extends TaoBaseService {
    /**
     * Assigned in onCreate and read in onDestroy, so it stays null if onCreate never ran.
     */
    private AccsLoginReceiver       mAccsLoginReceiver;

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo info) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo info) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info) {

    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo info) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAccsLoginReceiver = new AccsLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.user.sdk.login.notification");
        registerReceiver(mAccsLoginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The check keeps unregisterReceiver from being called when no receiver was created.
        if (mAccsLoginReceiver != null) {
            unregisterReceiver(mAccsLoginReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service through Android's binding
        // mechanism.
        return null;
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo info) {
        // A push with no payload is dropped before decoding.
        if (data == null) {
            return;
        }

        // Any failure in decoding, parsing or the handler is printed and swallowed, so one bad
        // message does not crash the service.
        try {
            String accsMessage = new String(data, "utf-8");
            final AccsMessageModel messageModel = JSON.parseObject(accsMessage, AccsMessageModel.class);
            if (messageModel != null) {
                if (messageModel.timestamp <= 0) {// 如果发现时间戳小于等于0，那么设置成当前时间
                    messageModel.timestamp = System.currentTimeMillis();
                }
                // The application context is used both to get the component and as the handler
                // argument, so no short-lived context is kept.
                AuthComponent.getInstance(getApplicationContext()).onMessageReceived(getApplicationContext(), messageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
