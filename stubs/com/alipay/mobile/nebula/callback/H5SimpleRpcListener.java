// Stand-in for the H5 container's simple-RPC answer channel: the answer text, or an error code and
// message.
package com.alipay.mobile.nebula.callback;

public interface H5SimpleRpcListener {
    void onSuccess(String response);

    void onFailed(int errorCode, String errorMessage);
}
