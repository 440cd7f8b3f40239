/*
 * Receives push payloads, parses each one as a UTF-8 JSON AccsMessageModel, and hands it to the
 * AuthComponent singleton. It also keeps an AccsLoginReceiver registered for the service's
 * lifetime.
 */
package com.taobao.android.verification.auth;

import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;

/**
 * 登录授权收消息中心
 */
public class LoginAccsService extends TaoBaseService {
    public AccsLoginReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new AccsLoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ali.user.sdk.login.notification");
        if(Build.VERSION.SDK_INT >= 33){
            // Exported on API 33 and later, so broadcasts of this action from outside the app
            // reach it.
            registerReceiver(receiver, intentFilter, RECEIVER_EXPORTED);
        }else{
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onData(String s, String s1, String s2, byte[] bytes, ExtraInfo extraInfo) {
        if (bytes != null) {
            try {
                AccsMessageModel messageModel = JSON.parseObject(new String(bytes, "utf-8"), AccsMessageModel.class);
                if(messageModel != null){
                    // A missing or non-positive timestamp becomes the arrival time, so the
                    // two-minute expiry in AuthComponent counts from here.
                    if(messageModel.timestamp <= 0){
                        messageModel.timestamp = System.currentTimeMillis();
                    }
                    AuthComponent.getInstance(getApplicationContext()).onMessageReceived(getApplicationContext(), messageModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only if onCreate created it.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
