package com.alibaba.triver.kit.alibaba.setup;

import android.content.Context;

/**
 * The kit's setup in the main process, run when the kit's manifest hands over its proxies. It keeps the application
 * context for the kit; it runs once however often the manifest is read.
 */
public final class AlibabaInitializer {
    private static Context sContext;

    private AlibabaInitializer() {
    }

    public static synchronized void init(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

}
