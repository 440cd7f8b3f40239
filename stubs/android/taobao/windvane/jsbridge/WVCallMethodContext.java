// Stand-in for WindVane's description of one plugin call: plugin name, action and its JSON parameters.
package android.taobao.windvane.jsbridge;

public class WVCallMethodContext {
    public String objectName;
    public String methodName;
    public String params;
    /** The page's view the call came from, its callback id and the plugin object that runs it. */
    public android.taobao.windvane.webview.IWVWebView webview;
    public String token;
    public Object classinstance;
}
