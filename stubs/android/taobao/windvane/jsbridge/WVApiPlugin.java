// Stand-in for the WindVane JS-bridge plugin base class: a named object a page calls by action name.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /** The set-up with the plugin's extra object and registered name. */
    public void initialize(Context context, IWVWebView webView, Object extra, String name) {
        initialize(context, webView);
    }

    public Context getContext() {
        return mContext;
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callbackContext);

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
