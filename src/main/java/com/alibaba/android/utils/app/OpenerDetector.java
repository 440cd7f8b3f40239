/*
 * Detects how the app was opened by reading an "aliyunopen" link from the clipboard or a given
 * URI. Its page, channel, open and ctime query parameters are parsed into an OpenerModel. One
 * lazily created instance also holds an opener and whether the launch came from user action, for
 * other code to read.
 */
package com.alibaba.android.utils.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.alibaba.aliyun.measure.UXLogger;

public class OpenerDetector {
    public OpenerModel opener;
    /**
     * Starts as true and changes only through setLaunchedByUserAction.
     */
    public boolean launchedByUserAction = true;
    /**
     * One day in milliseconds, on the same scale as OpenerModel.getElapse.
     */
    public static final int MAX_OPENER_ELAPSE = 86400000;

    public enum OpenerType {
        RareLaunch,
        FromMiddle1,
        FromMiddle2,
        FromMiddle3,
        FromMiddle4,
        FromMiddle5,
        FromMiddle6,
        UnknownURL,
        UserAction
    }

    /**
     * The JVM creates the instance when this holder is first initialized, on the first getInstance
     * call, with no explicit locking.
     */
    public static class InstanceHolder {
        public static OpenerDetector instance = new OpenerDetector();
    }

    public static OpenerDetector getInstance() {
        return InstanceHolder.instance;
    }

    private OpenerDetector() {
    }

    public final OpenerModel parseOpener(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        OpenerModel opener = null;
        if (scheme != null && scheme.equals("aliyunopen")) {
            opener = new OpenerModel();
            opener.page = uri.getQueryParameter("page");
            opener.channel = uri.getQueryParameter("channel");
            opener.open = Integer.parseInt(uri.getQueryParameter("open"));
            opener.ctime = Long.parseLong(uri.getQueryParameter("ctime"));
        }
        return opener;
    }

    /**
     * Only the text of the first clip item is parsed. The clipboard is cleared only when an opener
     * was found, and only on API 28 and later, where clearPrimaryClip exists. A missing clip or
     * missing text is reported as native error 110, and the method returns null.
     */
    public OpenerModel detectOpener(Context context) throws Throwable {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
        if (clipboard != null) {
            ClipData clipData = com.alibaba.wireless.security.aopsdk.replace.android.content.ClipboardManager.getPrimaryClip(clipboard);
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence str = item.getText();
                if (str != null) {
                    OpenerModel opener = parseOpener(Uri.parse(str.toString()));
                    if (opener != null && Build.VERSION.SDK_INT >= 28) {
                        clipboard.clearPrimaryClip();
                    }
                    return opener;
                }
            }
            UXLogger.reportNativeError(110, null, "OpenerDetector", "detectOpener");
        }
        return null;
    }

    public class OpenerModel {
        public String channel;
        public long ctime;
        public int open;
        public String page;

        /**
         * Milliseconds since ctime by the device clock; for example, a ctime one hour ago gives
         * 3600000.
         */
        public long getElapse() {
            long nowms = System.currentTimeMillis();
            return nowms - this.ctime;
        }
    }

    public boolean getLaunchedByUserAction() {
        return this.launchedByUserAction;
    }

    public OpenerModel getOpener() {
        return this.opener;
    }

    public void setLaunchedByUserAction(boolean launchedByUserAction) {
        this.launchedByUserAction = launchedByUserAction;
    }
}
