/*
 * Picks which gateway environment to use. In a debuggable app the constructor reads a gateway URL
 * from a settings content provider and maps it to one of the ENV_CASE codes. Otherwise, or if the
 * read fails, the choice stays online. The value is read only once, and getEnv just returns it.
 */
package com.alipay.mobile.artvc.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alipay.mobile.artvc.log.Log;

public class EnvSwitcher {
    private final static String TAG = "EnvSwitcher";
    private static final String ENV_SETTING_URI = "content://com.alipay.setting/GWFServerUrl";

    // DEV,TEST,ONLINE,PRE
    private static final String ENV_SETTIN_PRE ="https://gateway-pre.example/mgw.htm";
    private static final String ENV_SETTIN_ONLINE ="https://gateway.example/mgw.htm";
    private static final String ENV_SETTIN_TEST ="https://gateway.test.example/mgw.htm";
    private static final String ENV_SETTIN_DEV = "http://gateway.stable.example/mgw.htm";

    public static final int ENV_CASE_ONLINE = 0;
    public static final int ENV_CASE_PRE = 1;
    public static final int ENV_CASE_DEV = 2;
    public static final int ENV_CASE_TEST = 3;
    public static final int ENV_CASE_SANDBOX = 4;

    private int ENV_CASE = ENV_CASE_ONLINE;
    private Context context = null;


    public EnvSwitcher(Context ctx) {
        context = ctx;
        boolean debug = AppCommonUtility.isDebug();
        if (debug) {
            getValue(); //获取当前网关环境
        }
    }

    public int getEnv() {
        return ENV_CASE;
    }

    private void getValue() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(ENV_SETTING_URI), null, null, null, null);
            // Only the first column of the first row is read. A null or empty cursor leaves
            // ENV_CASE unchanged.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                String value = cursor.getString(0);
                Log.D(TAG, "getValue content://com.alipay.setting/GWFServerUrl: " + value);
                // Matching is by exact string, for example the TEST URL sets 3 and the PRE URL
                // sets 1. A null column value throws NullPointerException here, which is caught
                // below, so ENV_CASE keeps its online default.
                if (value.equals(ENV_SETTIN_ONLINE)) {
                    ENV_CASE = ENV_CASE_ONLINE;
                } else if (value.equals(ENV_SETTIN_DEV)) {
                    ENV_CASE = ENV_CASE_DEV;
                } else if (value.equals(ENV_SETTIN_TEST))
                    ENV_CASE = ENV_CASE_TEST;
                else if (value.equals(ENV_SETTIN_PRE)) {
                    ENV_CASE = ENV_CASE_PRE;
                } else { // unknown gateway falls back to online
                    ENV_CASE = ENV_CASE_ONLINE;
                }
                Log.D(TAG, "ENV_CASE =  " + ENV_CASE);
            }
        } catch (Exception e) {
            Log.D(TAG, "getValue failed, " + e.getMessage());
        } finally {
            // Closing happens in finally, so the cursor is released whether matching succeeded or
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
