// Stand-in for the WindVane web chrome client: the engine client, keeping the context it was made with.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
