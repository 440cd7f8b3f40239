// Stand-in for the mini-app kernel's provider of its in-process RPC server; one instance, serving nothing here.
package com.alibaba.ariver.rpc;

public final class RpcServerProvider {
    private static final RpcServerProvider INSTANCE = new RpcServerProvider();

    private RpcServerProvider() {
    }

    public static RpcServerProvider get() {
        return INSTANCE;
    }
}
