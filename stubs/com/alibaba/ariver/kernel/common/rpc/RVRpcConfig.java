// Stand-in for the mini-app kernel's RPC settings of a call: each left null keeps the RPC layer's default.
package com.alibaba.ariver.kernel.common.rpc;

public class RVRpcConfig {
    private Integer timeout;
    private String appId;
    private String gwUrl;
    private java.util.Map<String, String> requestHeader;
    private String appKey;
    private Boolean compress;
    private Boolean resetCookie;
    private Boolean bgRpc;
    private Boolean allowRetry;
    private Boolean urgent;
    private Boolean rpcV2;
    private Boolean allowBgLogin;
    private Boolean allowNonNet;
    private Boolean switchUserLoginRpc;
    private Boolean enableEncrypt;
    private Boolean disableEncrypt;
    private Boolean getMethod;

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGwUrl() {
        return gwUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }

    public java.util.Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(java.util.Map<String, String> requestHeader) {
        this.requestHeader = requestHeader;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Boolean isCompress() {
        return compress;
    }

    public void setCompress(Boolean compress) {
        this.compress = compress;
    }

    public Boolean isResetCookie() {
        return resetCookie;
    }

    public void setResetCookie(Boolean resetCookie) {
        this.resetCookie = resetCookie;
    }

    public Boolean isBgRpc() {
        return bgRpc;
    }

    public void setBgRpc(Boolean bgRpc) {
        this.bgRpc = bgRpc;
    }

    public Boolean isAllowRetry() {
        return allowRetry;
    }

    public void setAllowRetry(Boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    public Boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public Boolean isRpcV2() {
        return rpcV2;
    }

    public void setRpcV2(Boolean rpcV2) {
        this.rpcV2 = rpcV2;
    }

    public Boolean isAllowBgLogin() {
        return allowBgLogin;
    }

    public void setAllowBgLogin(Boolean allowBgLogin) {
        this.allowBgLogin = allowBgLogin;
    }

    public Boolean isAllowNonNet() {
        return allowNonNet;
    }

    public void setAllowNonNet(Boolean allowNonNet) {
        this.allowNonNet = allowNonNet;
    }

    public Boolean isSwitchUserLoginRpc() {
        return switchUserLoginRpc;
    }

    public void setSwitchUserLoginRpc(Boolean switchUserLoginRpc) {
        this.switchUserLoginRpc = switchUserLoginRpc;
    }

    public Boolean isEnableEncrypt() {
        return enableEncrypt;
    }

    public void setEnableEncrypt(Boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
    }

    public Boolean isDisableEncrypt() {
        return disableEncrypt;
    }

    public void setDisableEncrypt(Boolean disableEncrypt) {
        this.disableEncrypt = disableEncrypt;
    }

    public Boolean isGetMethod() {
        return getMethod;
    }

    public void setGetMethod(Boolean getMethod) {
        this.getMethod = getMethod;
    }
}
