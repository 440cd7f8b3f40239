// Stand-in for the H5 container's web-view client (no member is called).
package com.alipay.mobile.nebula.webview;

public interface APWebViewClient {
}
