// Stand-in for the login SDK's gateway service (com.ali.user.mobile.service.RpcService): sends a request, answers through the callback.
package com.ali.user.mobile.service;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcService {
    <V extends RpcResponse<?>> void remoteBusiness(RpcRequest request, Class<V> responseClass, RpcRequestCallback callback);

    /** Sends the request and waits for the answer: the parsed response, or null where none could be read. */
    <V extends RpcResponse<?>> V post(RpcRequest request, Class<V> responseClass);
}
