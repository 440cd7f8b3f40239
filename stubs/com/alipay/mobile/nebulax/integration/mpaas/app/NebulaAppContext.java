// Stand-in for the container's app host: the container screen an app node runs in.
package com.alipay.mobile.nebulax.integration.mpaas.app;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppContext;

public class NebulaAppContext implements AppContext {
    private final Activity activity;

    public NebulaAppContext(AppNode app, Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
