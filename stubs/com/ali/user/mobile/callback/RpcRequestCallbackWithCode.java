// Stand-in for the login SDK's gateway callback with the answer's code (com.ali.user.mobile.callback.RpcRequestCallbackWithCode):
// an error or a system error is told with the response's code as text.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallbackWithCode extends RpcRequestCallback {
    void onSystemError(String returnCode, RpcResponse response);

    void onError(String returnCode, RpcResponse response);

    @Override
    default void onError(RpcResponse response) {
        onError(response == null ? null : String.valueOf(response.code), response);
    }

    @Override
    default void onSystemError(RpcResponse response) {
        onSystemError(response == null ? null : String.valueOf(response.code), response);
    }
}
