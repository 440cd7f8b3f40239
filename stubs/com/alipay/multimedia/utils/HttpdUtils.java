// Stand-in for the media SDK's local music server helpers: the framework's services, the app
// context, the music cache folder (cache/apmusic), status checks and closing files.
package com.alipay.multimedia.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.Closeable;
import java.io.File;

public final class HttpdUtils {
    private HttpdUtils() {
    }

    public static Object findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static String getCacheDir() {
        File dir = new File(getApplicationContext().getCacheDir(), "apmusic");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isRequestSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static void safeCloseFile(Closeable file) {
        if (file != null) {
            try {
                file.close();
            } catch (Exception ignored) {
            }
        }
    }
}
