// Stand-in for the device-security SDK's helpers: network state, dates and the client description.
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.wlc.service.bean.ClientInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
    public static boolean isNetWorkConnect(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getDateStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static ClientInfo getClientInfo(Context context, String userId, String userNick, String umid, String utdid) {
        ClientInfo info = new ClientInfo();
        info.userId = userId;
        info.userNick = userNick;
        info.umid = umid;
        info.utdid = utdid;
        info.pkgName = context == null ? null : context.getPackageName();
        info.osVersion = Build.VERSION.RELEASE;
        info.model = Build.MODEL;
        return info;
    }
}
