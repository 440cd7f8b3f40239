// Stand-in for the web map's resource router contract: a router names the requests it answers in
// onPrepare and answers them in route (no web map page runs here).
package com.alipay.mobile.map.web.core;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public abstract class WebResourceRouter {
    public abstract void onPrepare(WebResourceFilter filter);

    public abstract WebResourceResponse route(WebView view, String method, Uri uri);
}
