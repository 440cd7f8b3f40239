// Stand-in for the WindVane JS-bridge callback: answers a page's call by running its callback script in the web view.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;
import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView webview;
    private final String callbackId;
    private String lastAnswer;
    private IJsApiSucceedCallBack succeedCallBack;
    private IJsApiFailedCallBack failedCallBack;

    public WVCallBackContext(IWVWebView webview) {
        this(webview, null);
    }

    public WVCallBackContext(IWVWebView webview, String callbackId) {
        this.webview = webview;
        this.callbackId = callbackId;
    }

    /** A page's call of one plugin action: the answer goes back under the call's token. */
    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this(webview, token);
    }

    /** A native caller's callbacks (a call made through {@link WVJsBridge#exCallMethod}) instead of a page's. */
    void setNativeCallBacks(IJsApiSucceedCallBack succeed, IJsApiFailedCallBack failed) {
        this.succeedCallBack = succeed;
        this.failedCallBack = failed;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    /** The last answer given through this context (the JSON the page receives). */
    public String getLastAnswer() {
        return lastAnswer;
    }

    public void success() {
        success(WVResult.RET_SUCCESS);
    }

    public void success(WVResult result) {
        answer(true, result == null ? "{}" : result.toJsonString());
    }

    public void success(String json) {
        answer(true, json);
    }

    /** The page's callback id. */
    public String getToken() {
        return callbackId;
    }

    /** Answers with success and leaves the page's callback open for later answers. */
    public void successAndKeepAlive(String json) {
        answer(true, json);
    }

    public void error() {
        error(WVResult.RET_FAIL);
    }

    public void error(WVResult result) {
        answer(false, result == null ? "{}" : result.toJsonString());
    }

    public void error(String json) {
        answer(false, json);
    }

    public void fireEvent(String event, String data) {
        if (webview != null) {
            webview.evaluateJavascript("window.WindVane&&WindVane.fireEvent&&WindVane.fireEvent("
                    + JSONObject.quote(event) + "," + JSONObject.quote(data == null ? "{}" : data) + ");");
        }
    }

    private void answer(boolean ok, String json) {
        lastAnswer = json;
        if (ok && succeedCallBack != null) {
            succeedCallBack.succeed(json);
            return;
        }
        if (!ok && failedCallBack != null) {
            failedCallBack.fail(json);
            return;
        }
        if (webview != null && callbackId != null) {
            webview.evaluateJavascript("window.WindVane&&WindVane.onComplete&&WindVane.onComplete("
                    + JSONObject.quote(callbackId) + "," + ok + "," + JSONObject.quote(json) + ");");
        }
    }
}
