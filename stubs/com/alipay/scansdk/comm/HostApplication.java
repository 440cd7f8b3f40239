// Stand-in for the scan SDK's host holder: the application context the host attached.
package com.alipay.scansdk.comm;

import android.content.Context;

public final class HostApplication {
    private static volatile Context host;

    private HostApplication() {
    }

    public static void attachHostContext(Context context) {
        host = context == null ? null : context.getApplicationContext();
    }

    /** The attached host's application context, or null before attachHostContext. */
    public static Context getInstance() {
        return host;
    }
}
