// Stand-in for WindVane's network layer under the UC kernel (android.taobao.windvane.extra.uc.AliNetworkAdapter): no UC
// kernel here, so it sends nothing: a request is formed, and sending it is refused.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.Map;

public class AliNetworkAdapter {
    public AliNetworkAdapter(Context context) {
    }

    public AliNetworkAdapter(Context context, String ua) {
    }

    public boolean requestURL(EventHandler eventHandler, String url, String method, boolean synchronous,
                              Map<String, String> headers, Map<String, String> params, Map<String, String> expand,
                              Map<String, byte[]> postBody, long postLen, int callbackId, int callerPriority) {
        return false;
    }

    public boolean sendRequest(IRequest request) {
        return false;
    }

    public IRequest formatRequest(EventHandler eventHandler, String url, String method, boolean synchronous,
                                  Map<String, String> headers, Map<String, String> params, Map<String, String> expand,
                                  Map<String, byte[]> postBody, long postLen, int callbackId, int callerPriority) {
        return new AliRequestAdapter(eventHandler, url);
    }
}
