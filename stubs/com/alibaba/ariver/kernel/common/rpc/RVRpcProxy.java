// Stand-in for the mini-app kernel's RPC proxy contract: a facade's proxy (JSON or protobuf) with the call's settings,
// and a plain RPC of an operation with its data.
package com.alibaba.ariver.kernel.common.rpc;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface RVRpcProxy extends Proxiable {
    <T> T getRpcProxy(Class<T> rpcProxyClazz) throws RVRpcException;

    <T> T getPBRpcProxy(Class<T> rpcProxyClazz) throws RVRpcException;

    <T> T getRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config) throws RVRpcException;

    <T> T getPBRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config) throws RVRpcException;

    RVRpcResponse sendSimpleRpc(Node node, boolean responseAsBase64, String operationType, RVRpcConfig config,
                                String data, Map<String, String> header) throws RVRpcException;
}
