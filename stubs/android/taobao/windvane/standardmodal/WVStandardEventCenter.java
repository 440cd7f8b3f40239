// Stand-in for the WindVane standard event centre: posts a named event with its data to the page's script.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;
import org.json.JSONObject;

public class WVStandardEventCenter {
    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        if (webView == null || event == null) {
            return;
        }
        webView.evaluateJavascript("(function(){var e=document.createEvent('HTMLEvents');e.initEvent("
                + JSONObject.quote(event) + ",false,true);try{e.param=JSON.parse(" + JSONObject.quote(data == null ? "" : data)
                + ");}catch(x){e.param=" + JSONObject.quote(data == null ? "" : data) + ";}document.dispatchEvent(e);})();");
    }

    public static void postNotificationToJS(String event, String data) {
    }
}
