// Stand-in for the analytics SDK's global state: the application context it was started with.
package com.alibaba.analytics.core;

import android.content.Context;

public class Variables {
    private static final Variables INSTANCE = new Variables();

    private volatile Context context;

    public static Variables getInstance() {
        return INSTANCE;
    }

    /** The SDK's start: keeps the application context. */
    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The app key the uploads are sent under; none is set up here. */
    public String getAppkey() {
        return null;
    }

    /** The signer of uploads; none is set up here. */
    public com.ut.mini.core.sign.IUTRequestAuthentication getRequestAuthenticationInstance() {
        return null;
    }
}
