package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alipay.mobile.common.rpc.RpcException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Part sdk-alibaba: the kit's RPC proxy sends a mini app's RPC to the RPC layer; with no gateway here the caller gets its network error. */
@RunWith(RobolectricTestRunner.class)
public class RpcProxyTest {
    @Test
    public void aPlainRpcFailsWithTheRpcLayersCode() {
        RVRpcConfig config = new RVRpcConfig();
        config.setTimeout(3000);
        try {
            new RpcProxyImpl().sendSimpleRpc(null, false, "alipay.demo.item.get", config, null, null);
            fail();
        } catch (RVRpcException e) {
            assertEquals(RpcException.NETWORK_ERROR, e.getCode());
        }
    }
}
