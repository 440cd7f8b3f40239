// Stand-in for the login SDK's broadcast helper (com.ali.user.mobile.base.helper.BroadCastHelper): local broadcasts in the
// application context. The host listens through both local broadcast managers it bundles (support and AndroidX), so a
// broadcast goes through both.
package com.ali.user.mobile.base.helper;

import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class BroadCastHelper {
    public static void sendLocalBroadCast(Intent intent) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null || intent == null) {
            return;
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
