// Stand-in for the mobile framework's plain RPC facade: an operation with its data, as text or bytes.
package com.alipay.mobile.framework.service.ext;

import com.alipay.mobile.common.rpc.RpcException;

import java.util.Map;

public interface SimpleRpcService {
    String executeRPC(String operationType, String requestData, Map<String, String> headers) throws RpcException;

    byte[] executeRPC(String operationType, byte[] requestData, Map<String, String> headers) throws RpcException;
}
