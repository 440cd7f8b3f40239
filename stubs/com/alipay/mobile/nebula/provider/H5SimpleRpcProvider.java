// Stand-in for the H5 container's simple-RPC provider contract: sends an operation with its data and
// answers the listener. None is registered unless the host sets one with H5Utils.setProvider.
package com.alipay.mobile.nebula.provider;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.callback.H5SimpleRpcListener;

public interface H5SimpleRpcProvider {
    void sendSimpleRpc(String operationType, String requestData, String gateway, boolean post, JSONObject headers,
                       String appKey, boolean retryable, Object page, H5SimpleRpcListener listener);
}
