// Stand-in for the real-person SDK's JS API base: the page's context, web view and bridge callback, and the call each API implements.
package com.alibaba.security.rp.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

public abstract class RPJSApi {
    protected Context mContext;
    protected WVCallBackContext mWVCallBack;
    protected IWVWebView mWVWebview;

    protected abstract boolean rpApiImpl(String params);

    /** Starts a screen from the page's context; with forResult its answer comes back through onActivityResult. */
    protected void startActivity(Intent intent, boolean forResult) {
        if (forResult && mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 0);
        } else if (mContext != null) {
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /** The answer of a screen started with forResult. */
    protected void onActivityResult(Intent data) {
    }
}
