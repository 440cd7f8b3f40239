// Stand-in for the mini-app container's helpers (com.taobao.windmill.bundle.container.utils.AppNameUtils): URL queries and sizes.
package com.taobao.windmill.bundle.container.utils;

import android.content.res.Resources;
import android.text.TextUtils;

public class AppNameUtils {
    /** The URL with the query appended ("?" or "&" as the URL needs). */
    public static String appUrlQuery(String url, String query) {
        if (TextUtils.isEmpty(query) || url == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** There is no separate page build of the app here: the page keeps its URL. */
    public static String getDowngradeWeexPage(String url) {
        return url;
    }

    /** Whether the mini-app runtime runs in debug mode. */
    public static boolean isApkDebug() {
        return com.taobao.windmill.rt.util.ApiMappingRegistry.isDebug();
    }

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // The page-content controls below reach the container's current page view; no page engine runs here, so there is
    // none: nothing changes and pull-refresh is not supported.
    public static void setContentViewTop(android.content.Context context, String position, String animated) {}

    public static void setContentViewBg(android.content.Context context, String imageUrl, String color, String resize) {}

    public static void enableContentPullDown(android.content.Context context, boolean enable) {}

    public static boolean startPullDownRefresh(android.content.Context context) {
        return false;
    }

    public static boolean stopPullDownRefresh(android.content.Context context) {
        return false;
    }

    public static boolean setBackgroundTextStyle(String textStyle, android.content.Context context) {
        return false;
    }

    /** The system status bar's height in pixels (0 where the system names none). */
    public static int getStatusBarHeight(android.content.Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The host app's name for app-specific configs; the host names none here. */
    public static String getAppName() {
        return null;
    }

    public static int getScreenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether the host is one of the maker's own apps, whose network layer the web pages use; this app is not. */
    public static boolean isAliApp() {
        return false;
    }

    public static int dp2px(int dp) {
        return dip2px(dp);
    }

    /** The hex MD5 of the text (a package's local file index). */
    public static String MD5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** A tab's page name with the query appended. */
    public static String appUrlQuery(com.taobao.windmill.bundle.container.core.WMLAppManifest.PageModel page, String query) {
        return page == null ? null : appUrlQuery(page.pageName, query);
    }

    /** A "#rrggbb" colour; 0 (transparent) for a blank or bad one. */
    public static int parseColor(String color) {
        try {
            return TextUtils.isEmpty(color) ? 0 : android.graphics.Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A launch's trace id from the device id, or a random one without it. */
    public static String generateTraceId(String deviceId) {
        return (deviceId == null ? "" : deviceId) + System.currentTimeMillis() + (int) (Math.random() * 10000);
    }

    /** A random id for a launch (the address only salts it). */
    public static String generateRandomId(String seed) {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
