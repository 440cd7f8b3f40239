// Stand-in for the container's web view of a page (its message channel only; no web engine here).
package com.alipay.mobile.nebulacore.web;

import com.alipay.mobile.nebula.webview.APWebView;

public interface H5WebView extends APWebView {
}
