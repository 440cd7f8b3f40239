// Stand-in for the update SDK's UpdateRuntime: the process's Application, the downloader and the free space an update needs.
package com.taobao.update.framework;

import android.content.Context;

public final class UpdateRuntime {
    private static Context context;

    /** Free space (MB) a module update needs where it downloads, unless the update config says otherwise. */
    public static int bundleUpdateMinDisk = 50;

    private UpdateRuntime() {}

    /** The file downloader the update steps fetch with. */
    public static com.taobao.downloader.Downloader getDownloader() {
        return com.taobao.downloader.Downloader.getInstance();
    }

    public static synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    /** The update SDK's log line. */
    public static void log(String message) {
        android.util.Log.d("update", message);
    }

    /** The base build's parameters, set when the SDK starts (which this app does not run). */
    public static UpdateParams sUpdateParams;

    private static volatile String lastState;

    /** A step of a hand-started update, for the SDK's progress display: kept as the latest and logged. */
    public static void notifyUpdateState(String stage, String message) {
        lastState = stage + ": " + message;
        log(lastState);
    }

    public static String getLastState() {
        return lastState;
    }

    public static void toast(String text) {
        FrameworkContext.toast(text);
    }
}
