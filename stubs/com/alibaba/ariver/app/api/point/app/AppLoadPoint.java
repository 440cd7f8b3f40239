// Stand-in for the mini-app kernel's app-load point: an extension asked to load an app, told the result through its callback.
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppLoadPoint extends Extension {
    void loadApp(String appId, Bundle startParams, Bundle options, LoadResultCallback callback);

    interface LoadResultCallback {
        void onLoadResult(AppLoadResult result);
    }
}
