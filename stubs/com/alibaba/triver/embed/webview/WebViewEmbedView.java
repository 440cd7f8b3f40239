// Stand-in for the mini-app kit's embedded web view (the web-view tag; no web container here).
package com.alibaba.triver.embed.webview;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

public class WebViewEmbedView implements IEmbedView {
}
