// Stand-in for the resource-cache SDK's core: this build has no offline resource packages, so the core holds only its context.
package com.taobao.zcache.core;

import android.content.Context;

public class ZCacheCoreWrapper implements IZCacheCore {
    private final Context context;

    public ZCacheCoreWrapper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
