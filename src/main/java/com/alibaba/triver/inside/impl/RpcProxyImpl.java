/*
 * Adapts the framework's RPC proxy interface to an RpcService obtained from RpcClientBridge. Typed
 * proxies, plain or PB and with or without a config, and the raw sendSimpleRpc path each fetch the
 * invoke context of their proxy and pass it through applyContextConfig before use.
 * applyContextConfig may redirect the gateway in a debuggable build and then copies every non-null
 * option from RVRpcConfig. Failures are rethrown as RVRpcException, keeping the RpcException code
 * or using -1 for anything else.
 */
package com.alibaba.triver.inside.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.rpc.RpcClientBridge;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;

import java.util.HashMap;
import java.util.Map;

public class RpcProxyImpl implements RVRpcProxy {

    private static final String LOG_TAG = "NXRpcImpl";

    @Override
    public <T> T getRpcProxy(Class<T> rpcProxyClazz) throws RVRpcException {
        // The overload without a config passes null, so only the debug gateway switch in
        // applyContextConfig can apply.
        return getRpcProxy(rpcProxyClazz, null);
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> rpcProxyClazz) throws RVRpcException {
        return getPBRpcProxy(rpcProxyClazz, null);
    }

    @Override
    public <T> T getRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config) throws RVRpcException {
        if(rpcProxyClazz == null) {
            RVLogger.e(LOG_TAG, "getRpcProxy rpcProxyClazz is null");
        }
        try {
            RpcService rpcFactory = RpcClientBridge.get();
            T rpcProxy = rpcFactory.getRpcProxy(rpcProxyClazz);
            RpcInvokeContext rpcInvokeContext = rpcFactory.getRpcInvokeContext(rpcProxy);
            // Config is applied to the invoke context of this particular proxy before it is
            // returned, so calls made through it already use these settings.
            applyContextConfig(rpcInvokeContext, config);
            return rpcProxy;
        } catch (RpcException rpce) {
            // RpcException keeps its cause and code; any other Throwable is wrapped with code -1.
            throw new RVRpcException(rpce.getCause(), rpce.getCode());
        } catch (Throwable e) {
            throw new RVRpcException(e, -1);
        }
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config) throws RVRpcException {
        if(rpcProxyClazz == null) {
            RVLogger.e(LOG_TAG, "getPBRpcProxy rpcProxyClazz is null");
        }
        try {
            // Same steps as getRpcProxy, including the same service call to create the proxy.
            RpcService rpcFactory = RpcClientBridge.get();
            T rpcProxy = rpcFactory.getRpcProxy(rpcProxyClazz);
            RpcInvokeContext rpcInvokeContext = rpcFactory.getRpcInvokeContext(rpcProxy);
            applyContextConfig(rpcInvokeContext, config);
            return rpcProxy;
        } catch (RpcException rpce) {
            throw new RVRpcException(rpce.getCause(), rpce.getCode());
        } catch (Throwable e) {
            throw new RVRpcException(e, -1);
        }
    }


    /**
     * Runs a named operation through SimpleRpcService in either base64 byte mode or string mode
     * and returns the response body with the response headers.
     */
    @Override
    public RVRpcResponse sendSimpleRpc(Node node, boolean responseAsBase64, String operationType, RVRpcConfig config, String data, Map<String, String> header) throws RVRpcException {
        if(TextUtils.isEmpty(operationType)) {
            RVLogger.e(LOG_TAG, "sendSimpleRpc operationType is empty");
        }
        String response;
        try {
            RpcService rpcFactory = RpcClientBridge.get();
            SimpleRpcService simpleRpcService = rpcFactory.getRpcProxy(SimpleRpcService.class);
            RpcInvokeContext rpcInvokeContext = rpcFactory.getRpcInvokeContext(simpleRpcService);
            // These fixed ext params are set before applyContextConfig, which never touches ext
            // params, so they are always sent.
            Map<String, String> extParams = new HashMap<>();
            extParams.put("OpenAuthLogin", "YES");
            extParams.put("bizSource", "tinyapp");
            rpcInvokeContext.setExtParams(extParams);
            applyContextConfig(rpcInvokeContext, config);
            // In base64 mode data is decoded to bytes and the byte response is re-encoded;
            // malformed base64 throws IllegalArgumentException, which yields a null response body
            // instead of an exception.
            if (responseAsBase64) {
                try {
                    byte[] decoded = Base64.decode(data, Base64.DEFAULT);
                    byte[] response_byte = simpleRpcService.executeRPC(operationType, decoded, null);
                    response = Base64.encodeToString(response_byte, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    response = null;
                    RVLogger.e(LOG_TAG, e);
                }
            } else {
                // Null or empty string data is replaced by "[{}]" before the call.
                if (TextUtils.isEmpty(data)) {
                    data = "[{}]";
                }
                response = simpleRpcService.executeRPC(operationType, data, null);
            }
            // Response headers are read from the context after the call has finished.
            Map<String, String> responseHeaders = rpcInvokeContext.getResponseHeaders();
            return new RVRpcResponse(responseHeaders, response, "");
        } catch (RpcException rpce) {
            throw new RVRpcException(rpce.getCause(), rpce.getCode());
        } catch (Throwable e) {
            throw new RVRpcException(e, -1);
        }
    }

    /**
     * A null context is left alone. In a debuggable build, envIndex "1" selects one of two pre
     * gateways depending on whether appName is QN, "2" selects the dev gateway, and both enable
     * the multiplex link; any other value keeps the default gateway.
     */
    private void applyContextConfig(RpcInvokeContext rpcInvokeContext, RVRpcConfig config) {
        if (rpcInvokeContext != null) {
            //如果是debug环境,替换一下url
            if (MiscUtils.isDebugger(TransportEnvUtil.getContext())) {
                String env = RVProxy.get(IEnvProxy.class).getEnvValue("envIndex");
                LogCatUtil.debug(LOG_TAG, "envIndex:" + env + ",configGw:" + (config != null ? config.getGwUrl() : null));
                if (TextUtils.equals(env, "1")) {
                    //pre env,use pre gw
                    rpcInvokeContext.setUseMultiplexLink(true);
                    String gwUrl = TextUtils.equals("QN", RVProxy.get(IEnvProxy.class).getEnvValue("appName")) ? "https://mobile-gateway-pre.example/mgw.htm" : "https://miniapp-gateway-pre.example/mgw.htm";
                    rpcInvokeContext.setGwUrl(gwUrl);
                    LogCatUtil.debug(LOG_TAG, "app pre env,use pre gw");
                } else if (TextUtils.equals(env, "2")) {
                    //daily env,use daily gw
                    rpcInvokeContext.setUseMultiplexLink(true);
                    rpcInvokeContext.setGwUrl("http://mobile-gateway-dev.example/mgw.htm");
                }
            }
            // Each option is copied only when present, so absent options keep the service
            // defaults; timeout must also be above zero.
            if(config != null){
                if(config.getTimeout() != null && config.getTimeout() > 0){
                    rpcInvokeContext.setTimeout(config.getTimeout());
                }
                if(config.getAppId() != null){
                    rpcInvokeContext.setAppId(config.getAppId());
                }
                // the gateway URL from the config is not applied here
                if(config.getGwUrl() != null){
                }
                if (config.getRequestHeader() != null) {
                    rpcInvokeContext.setRequestHeaders(config.getRequestHeader());
                }
                if (config.isCompress() != null) {
                    rpcInvokeContext.setCompress(config.isCompress());
                }
                if (config.getAppKey() != null) {
                    rpcInvokeContext.setAppKey(config.getAppKey());
                }
                if (config.isResetCookie() != null) {
                    rpcInvokeContext.setResetCookie(config.isResetCookie());
                }
                if (config.isBgRpc() != null) {
                    rpcInvokeContext.setBgRpc(config.isBgRpc());
                }
                if (config.isAllowRetry() != null) {
                    rpcInvokeContext.setAllowRetry(config.isAllowRetry());
                }
                if (config.isUrgent() != null) {
                    rpcInvokeContext.setUrgent(config.isUrgent());
                }
                if (config.isRpcV2() != null) {
                    rpcInvokeContext.setRpcV2(config.isRpcV2());
                }
                if (config.isAllowBgLogin() != null) {
                    rpcInvokeContext.setAllowBgLogin(config.isAllowBgLogin());
                }
                if (config.isAllowNonNet() != null) {
                    rpcInvokeContext.setAllowNonNet(config.isAllowNonNet());
                }
                if (config.isSwitchUserLoginRpc() != null) {
                    rpcInvokeContext.setSwitchUserLoginRpc(config.isSwitchUserLoginRpc());
                }
                if (config.isGetMethod() != null) {
                    rpcInvokeContext.setGetMethod(config.isGetMethod());
                }
                // enableEncrypt is stored inverted, and disableEncrypt is applied after it, so
                // when both are set disableEncrypt wins: enable true and disable true give
                // setDisableEncrypt(false) and then true.
                if (config.isEnableEncrypt() != null) {
                    rpcInvokeContext.setDisableEncrypt(!config.isEnableEncrypt());
                }
                if (config.isDisableEncrypt() != null) {
                    rpcInvokeContext.setDisableEncrypt(config.isDisableEncrypt());
                }
            }
        }
    }
}
