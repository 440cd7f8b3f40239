// Stand-in for the container's RPC service of a lite process, which would send calls on to the main process; this
// build runs everything in the main process, so it is the framework's RPC service itself.
package com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.rpc;

import com.alipay.mobile.framework.service.common.RpcService;

public class MpaasRemoteRpcServiceImpl extends RpcService {
}
