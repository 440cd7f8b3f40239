// Stand-in for the beehive bundle's logger: to android.util.Log under the given name.
package com.alipay.mobile.beehive.audio.tools;

import android.util.Log;

public final class BundleLogger {
    private final String tag;

    private BundleLogger(String tag) {
        this.tag = tag;
    }

    public static BundleLogger getLogger(String tag) {
        return new BundleLogger(tag);
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
