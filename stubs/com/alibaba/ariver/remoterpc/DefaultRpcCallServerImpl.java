// Stand-in for the mini-app kernel's remote-RPC caller on the server side, over the server its provider gives.
package com.alibaba.ariver.remoterpc;

import com.alibaba.ariver.rpc.RpcServerProvider;

public class DefaultRpcCallServerImpl implements IRpcCaller {
    private final RpcServerProvider server;

    public DefaultRpcCallServerImpl(RpcServerProvider server) {
        this.server = server;
    }
}
