// Stand-in for the RPC layer's per-proxy call settings (no RPC gateway runs here).
package com.alipay.mobile.common.rpc;

import java.util.Map;

public interface RpcInvokeContext {
    void setTimeout(long timeout);

    void setAppId(String appId);

    void setAppKey(String appKey);

    void setGwUrl(String gwUrl);

    void setRequestHeaders(Map<String, String> headers);

    void setCompress(boolean compress);

    void setResetCookie(boolean resetCookie);

    void setBgRpc(boolean bgRpc);

    void setAllowRetry(boolean allowRetry);

    void setUrgent(boolean urgent);

    void setRpcV2(boolean rpcV2);

    void setAllowBgLogin(boolean allowBgLogin);

    void setAllowNonNet(boolean allowNonNet);

    void setSwitchUserLoginRpc(boolean switchUserLoginRpc);

    void setGetMethod(boolean getMethod);

    void setDisableEncrypt(boolean disableEncrypt);

    void setBizLog(String bizLog);

    void setExtParams(Map<String, String> extParams);

    void setUseMultiplexLink(boolean useMultiplexLink);

    Map<String, String> getResponseHeaders();
}
