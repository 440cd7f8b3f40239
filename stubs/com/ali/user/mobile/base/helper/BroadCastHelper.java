// Stand-in for the login SDK's broadcast helper (com.ali.user.mobile.base.helper.BroadCastHelper): local broadcasts in the
// application context. The host listens through both local broadcast managers it bundles (support and AndroidX), so a
// broadcast goes through both.
package com.ali.user.mobile.base.helper;

import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.Map;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class BroadCastHelper {
    /** Tells the host that a sign-in failed, with the gateway's code and message. */
    public static void sendLoginFailBroadcast(com.ali.user.mobile.login.param.LoginParam param, String code, String message) {
        Intent intent = new Intent("com.ali.user.sdk.login.FAIL");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        sendLocalBroadCast(intent);
    }

    public static void sendLocalBroadCast(Intent intent) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null || intent == null) {
            return;
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Tells the host of a login event through the facade's broadcast; the map's entries go along as extras. */
    public static void sendBroadcast(LoginAction action, boolean fromUser, int code, String message,
                                     Map<String, String> extras, String reason) {
        Intent intent = new Intent(action.name());
        intent.putExtra("fromUser", fromUser);
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        intent.putExtra("reason", reason);
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        LoginBroadcastHelper.sendBroadcast(DataProviderFactory.getApplicationContext(), intent);
    }

    /** Tells the host of a login event that carries no details. */
    public static void sendBroadcast(LoginAction action) {
        sendBroadcast(action, false, 0, null, null, null);
    }
}
