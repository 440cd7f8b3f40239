// Stand-in for the login SDK's app information (com.ali.user.mobile.info.AppInfo): the app's version from the package manager, and a per-install device id and risk token.
package com.ali.user.mobile.info;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.UUID;

public class AppInfo {
    public static final String SDK_VERSION = "stand-in";
    private static AppInfo instance;

    private String utdid;
    private String umidToken;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    private static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getAndroidAppVersion() {
        Context c = context();
        if (c == null) {
            return null;
        }
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** A random id made once per install and kept in the app's preferences. */
    public synchronized String getUtdid() {
        if (utdid == null) {
            Context c = context();
            if (c == null) {
                return null;
            }
            SharedPreferences sp = c.getSharedPreferences("aliuser_appinfo", Context.MODE_PRIVATE);
            utdid = sp.getString("utdid", null);
            if (utdid == null) {
                utdid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("utdid", utdid).apply();
            }
        }
        return utdid;
    }

    /** The device-risk token: with no risk SDK, a random token made once per install. */
    public synchronized String getUmidToken() {
        if (umidToken == null) {
            Context c = context();
            if (c == null) {
                return null;
            }
            SharedPreferences sp = c.getSharedPreferences("aliuser_appinfo", Context.MODE_PRIVATE);
            umidToken = sp.getString("umid_token", null);
            if (umidToken == null) {
                umidToken = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("umid_token", umidToken).apply();
            }
        }
        return umidToken;
    }
}
