// Stand-in for the container's web view contract: only its message channel here (the web view engine is
// absent).
package com.alipay.mobile.nebula.webview;

import android.net.Uri;

public interface APWebView {
    APWebMessagePort[] createWebMessageChannel();

    void postWebMessage(APWebMessage message, Uri targetOrigin);
}
