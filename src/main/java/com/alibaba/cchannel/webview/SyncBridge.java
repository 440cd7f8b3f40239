/*
 * A bridge that reports to page scripts the Android SDK level and whether network reflection is
 * supported; syncCall always throws.
 */
package com.alibaba.cchannel.webview;

import android.os.Build;
import android.webkit.JavascriptInterface;

public final class SyncBridge {

    @JavascriptInterface
    public Object syncCall(String service, String method, String json) throws Exception {
        throw new IllegalAccessException("never to here!");
    }

    @JavascriptInterface
    public String version(JsCallback callback) {
        // E.g. "Android 21"; the value both goes to the callback and is returned directly.
        String version = "Android " + Build.VERSION.SDK_INT;
        callback.success(version);
        return version;
    }

    @JavascriptInterface
    public boolean supportNetworkReflect(JsCallback callback) {
        return WebViewUtils.supportNetworkReflect();
    }


}
