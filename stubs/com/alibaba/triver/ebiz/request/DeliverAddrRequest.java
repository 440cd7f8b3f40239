// Stand-in for the e-commerce kit's nearby-delivery-address request: its gateway API is named nowhere in the tree,
// so no request is sent; it fails at once as an offline request does (ANDROID_SYS_NETWORK_ERROR).
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.network.CommonListener;

public class DeliverAddrRequest {
    private final DeliverAddrParams params;
    private final CommonListener<Object> listener;

    public DeliverAddrRequest(DeliverAddrParams params, CommonListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void executeAysnc() {
        if (listener != null) {
            listener.onFailure("ANDROID_SYS_NETWORK_ERROR", "network error", null);
        }
    }
}
