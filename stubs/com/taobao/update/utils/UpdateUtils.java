// Stand-in for the update SDK's helpers (com.taobao.update.utils.UpdateUtils): a string resource of the running application, free space, Wi-Fi.
package com.taobao.update.utils;

import android.app.Application;

public class UpdateUtils {
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(int resId) {
        Application app = application();
        return app != null ? app.getString(resId) : "";
    }

    /** The running application's version name, or "" when it can't be read. */
    public static String getVersionName() {
        Application app = application();
        if (app == null) {
            return "";
        }
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The free-space bucket a byte count falls in, for the update statistics. */
    public static String getFreeSizeRange(long availableBytes) {
        long mb = availableBytes / (1024 * 1024);
        if (mb < 50) return "0-50M";
        if (mb < 100) return "50-100M";
        if (mb < 200) return "100-200M";
        if (mb < 500) return "200-500M";
        return ">500M";
    }

    /** True when the folder's file system has at least {@code bytes} free for this app. */
    public static boolean hasEnoughSpace(String path, int bytes) {
        try {
            android.os.StatFs fs = new android.os.StatFs(path);
            return fs.getAvailableBytes() >= bytes;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the device's active network is Wi-Fi. */
    public static boolean isWifi() {
        Application app = application();
        if (app == null) {
            return false;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /** The JSON object as an instance of the class, its fields by name. */
    public static <T> T toJavaObject(com.alibaba.fastjson.JSONObject json, Class<T> type) {
        return json == null ? null : json.toJavaObject(type);
    }

    /** The app's other processes; this app runs in one, so there is none to stop. */
    public static void killChildProcesses(android.content.Context context) {
    }

    /** True when dotted version a is above b (missing parts count as 0; a non-number part as 0). */
    public static boolean greaterThen(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Modules are not fetched in the background here (no module listing). */
    public static boolean shouldSilentDownload() {
        return false;
    }
}
