/*
 * Holds one process-wide Context in a static field. getContext returns null until setContext runs,
 * and each later call replaces the stored value.
 */
package com.alipay.mobile.artvc.utilities;

import android.content.Context;

import com.alipay.mobile.artvc.log.Log;

public class ContextUtility {
    private final static String TAG = "ContextUtility";

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Log.I(TAG, "setContext, context = " + context);
        ContextUtility.context = context;
    }

    private static Context context;
}
