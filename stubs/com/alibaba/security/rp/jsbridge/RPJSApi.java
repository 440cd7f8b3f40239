// Stand-in for the real-person SDK's JS API base: the page's context and bridge callback, and the call each API implements.
package com.alibaba.security.rp.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public abstract class RPJSApi {
    protected Context mContext;
    protected WVCallBackContext mWVCallBack;

    protected abstract boolean rpApiImpl(String params);
}
