// Stand-in for the e-commerce kit's shop-followed check request (under the name its caller uses): its gateway API is named nowhere in
// the tree, so no request is sent; it fails at once as an offline request does (ANDROID_SYS_NETWORK_ERROR).
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.network.CommonListener;

public class CheckShopFavoredStatusRequest {
    private final CheckShopFavoredParams params;
    private final CommonListener<Boolean> listener;

    public CheckShopFavoredStatusRequest(CheckShopFavoredParams params, CommonListener<Boolean> listener) {
        this.params = params;
        this.listener = listener;
    }

    public void executeAysnc() {
        if (listener != null) {
            listener.onFailure("ANDROID_SYS_NETWORK_ERROR", "network error", null);
        }
    }
}
