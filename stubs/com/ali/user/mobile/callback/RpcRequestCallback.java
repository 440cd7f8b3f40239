// Stand-in for the login SDK's gateway callback (com.ali.user.mobile.callback.RpcRequestCallback).
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    void onSuccess(RpcResponse response);

    void onError(RpcResponse response);

    /** A failure of the gateway or the network rather than of the business; by default told as an error. */
    default void onSystemError(RpcResponse response) {
        onError(response);
    }
}
