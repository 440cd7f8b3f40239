// Stand-in for the container's web message port: one end of a channel between a page and native code.
package com.alipay.mobile.nebula.webview;

import android.os.Handler;

public interface APWebMessagePort {
    interface APWebMessageCallback {
        void onMessage(APWebMessagePort port, APWebMessage message);
    }

    void postMessage(APWebMessage message);

    void setWebMessageCallback(APWebMessageCallback callback, Handler handler);
}
