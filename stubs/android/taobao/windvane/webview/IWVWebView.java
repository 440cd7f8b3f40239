// Stand-in for the WindVane web container's web view interface: what plugins and callbacks call on the page's view.
package android.taobao.windvane.webview;

import android.content.Context;

public interface IWVWebView {
    Context getContext();

    String getUrl();

    void loadUrl(String url);

    Object getJsObject(String name);

    void clearCache();

    void evaluateJavascript(String script);

    String getUserAgentString();
}
