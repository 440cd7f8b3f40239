// Stand-in for the mobile framework's RPC gateway. There is no gateway here: a facade's proxy
// answers every operation with an RpcException (network error), which the callers handle.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RpcService {

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> facade) {
        return (T) Proxy.newProxyInstance(facade.getClassLoader(), new Class<?>[] {facade},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(proxy, method, args);
                    }
                    OperationType op = method.getAnnotation(OperationType.class);
                    throw new RpcException(RpcException.NETWORK_ERROR,
                            "no RPC gateway for " + (op != null ? op.value() : method.getName()));
                });
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "RpcProxy@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }

    /** The protobuf form of a facade's proxy: answered as the JSON one is (network error). */
    public <T> T getPBRpcProxy(Class<T> facade) {
        return getRpcProxy(facade);
    }

    /** A proxy's call settings: with no gateway, settings given are not kept. */
    public com.alipay.mobile.common.rpc.RpcInvokeContext getRpcInvokeContext(Object rpcProxy) {
        return (com.alipay.mobile.common.rpc.RpcInvokeContext) Proxy.newProxyInstance(
                com.alipay.mobile.common.rpc.RpcInvokeContext.class.getClassLoader(),
                new Class<?>[] {com.alipay.mobile.common.rpc.RpcInvokeContext.class},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class ? objectMethod(proxy, method, args) : null);
    }
}
