// Stand-in for the native-lib patching SDK's Global: the context the SDK was started with.
package com.taobao.android.sopatch.common;

import android.content.Context;

public final class Global {
    private static final Global INSTANCE = new Global();
    private volatile Context context;

    private Global() {}

    public static Global instance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context context() {
        return context;
    }
}
