// Stand-in for WindVane's picture-upload service contract: made for a page, it uploads the picture and answers the
// page's callback.
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVUploadService {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public abstract void doUpload(WVCamera.UploadParams params, WVCallBackContext callback);
}
