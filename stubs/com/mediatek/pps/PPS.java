// Stand-in for the chip maker's performance service: no such service (or its native library) here, so init fails and no resource is granted.
package com.mediatek.pps;

import android.content.Context;

public class PPS {
    public static int init(Context context, boolean enable) {
        return -1;
    }

    public static String requireResource(Object resource) {
        return null;
    }

    public static void releaseResource(String id) {
    }

    public static void recycle() {
    }
}
