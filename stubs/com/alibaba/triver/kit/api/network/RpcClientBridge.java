// Stand-in for the mini-app kit's request client base: sends its request through the registered network proxy and parses the answer.
package com.alibaba.triver.kit.api.network;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.model.NetworkRequest;
import com.alibaba.triver.kit.api.model.NetworkResponse2;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

public abstract class RpcClientBridge<P extends NetworkRequest, S, F> {
    protected P mParams;

    protected abstract S configSuccessResponse(byte[] data);

    protected abstract F configFailureResponse(byte[] data);

    /** Sends the request synchronously; without a network proxy the outcome is a failure that says so. */
    protected ProxyRequestQueue<S, F> execute(P params) {
        ProxyRequestQueue<S, F> outcome = new ProxyRequestQueue<>();
        INetworkProxy network = RVProxy.get(INetworkProxy.class);
        NetworkResponse2 response = network == null ? null : network.execute(params);
        if (response == null) {
            outcome.errorCode = "NO_NETWORK_PROXY";
            outcome.errorMsg = "no network proxy is registered";
            return outcome;
        }
        if (response.success) {
            outcome.success = true;
            outcome.successData = response.data == null ? null : configSuccessResponse(response.data);
        } else {
            outcome.errorCode = response.errorCode;
            outcome.errorMsg = response.errorMsg;
            try {
                outcome.errorData = response.data == null ? null : configFailureResponse(response.data);
            } catch (RuntimeException e) {
                outcome.errorData = null;
            }
        }
        return outcome;
    }
}
