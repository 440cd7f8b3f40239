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

    /** Fires a named event with its JSON data into the page (the page's WindVane.fireEvent). */
    default void fireEvent(String eventName, String data) {
        evaluateJavascript("window.WindVane&&WindVane.fireEvent&&WindVane.fireEvent("
                + org.json.JSONObject.quote(eventName) + "," + org.json.JSONObject.quote(data == null ? "{}" : data) + ");");
    }
}
