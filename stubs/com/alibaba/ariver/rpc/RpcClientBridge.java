// Stand-in for the mini-app kernel's (shrunk) holder of the host's RPC service: the mobile framework's RPC
// service, which has no gateway here.
package com.alibaba.ariver.rpc;

import com.alipay.mobile.framework.service.common.RpcService;

public final class RpcClientBridge {
    private static final RpcService SERVICE = new RpcService();

    private RpcClientBridge() {
    }

    public static RpcService get() {
        return SERVICE;
    }
}
