// Stand-in for the mini-app analyzer tools: the tools switch, the app whose log is captured, and the saved app info.
package com.alibaba.triver.triver_tools.tools;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;

public final class AnalyzerTools {
    private static volatile boolean toolsOpen;
    private static volatile String tracedAppId;
    private static final HashMap<String, String> APP_INFO = new HashMap<>();

    private AnalyzerTools() {
    }

    public static void startTraceLogcat(Context context, String appId) {
        tracedAppId = appId;
    }

    public static void stopTraceLogcat() {
        tracedAppId = null;
    }

    public static String getTracedAppId() {
        return tracedAppId;
    }

    public static boolean isToolsOpen() {
        return toolsOpen;
    }

    public static void setIsToolsOpen(boolean open) {
        toolsOpen = open;
    }

    /** No float button here: the tools' screens are not part of this build. */
    public static void showFloatView(Context context, ViewGroup decorView, String appId) {
    }

    @SuppressWarnings("unchecked")
    public static void saveAppInfo(Context context, HashMap appInfo) {
        synchronized (APP_INFO) {
            APP_INFO.clear();
            if (appInfo != null) {
                for (Object e : appInfo.entrySet()) {
                    java.util.Map.Entry<Object, Object> entry = (java.util.Map.Entry<Object, Object>) e;
                    APP_INFO.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
        }
    }

    /** The saved app info, or null when none is saved. */
    public static HashMap<String, String> getAppInfo(Context context) {
        synchronized (APP_INFO) {
            return APP_INFO.isEmpty() ? null : new HashMap<>(APP_INFO);
        }
    }
}
