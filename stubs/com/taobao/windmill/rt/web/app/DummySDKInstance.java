// Stand-in for the web runtime's placeholder SDK instance (com.taobao.windmill.rt.web.app): it only holds its context.
package com.taobao.windmill.rt.web.app;

import android.content.Context;

import com.taobao.windmill.rt.app.IDummyInstance;

public class DummySDKInstance implements IDummyInstance {
    private final Context context;

    public DummySDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
