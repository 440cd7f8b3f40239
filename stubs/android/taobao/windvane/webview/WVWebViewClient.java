// Stand-in for the WindVane web view client on the system WebView: the platform client, keeping its context.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;
import java.lang.ref.WeakReference;

public class WVWebViewClient extends WebViewClient {
    protected WeakReference<Context> mContext;

    public WVWebViewClient(Context context) {
        mContext = new WeakReference<>(context);
    }
}
