// Stand-in for the mini-app kit's e-commerce proxy contract: the host opens a chat with a shop for a page.
package com.alibaba.triver.kit.api.proxy;

import android.app.Activity;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface IEBizProxy extends Extension {
    interface IEBizCallback {
        void onSuccess(JSONObject data);

        void onFail(String errorCode, String errorMsg, JSONObject data);
    }

    void openChat(Activity activity, JSONObject params, IEBizCallback callback);

    void openSKU(Activity activity, JSONObject params, IEBizCallback callback);

    void hideSKU(android.content.Context context, IEBizCallback callback);

    /** The host's order confirmation for a page; a host without one reports it unsupported. */
    default void confirmOrder(Activity activity, String orderParams, IEBizCallback callback) {
        callback.onFail("NOT_SUPPORTED", "confirmOrder is not supported", null);
    }
}
