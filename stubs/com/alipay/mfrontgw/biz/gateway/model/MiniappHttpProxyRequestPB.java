// Stand-in for the mini-app HTTP proxy gateway's request message: the app, method, address, timeout,
// body text and headers.
package com.alipay.mfrontgw.biz.gateway.model;

public class MiniappHttpProxyRequestPB {
    public String appId;
    public String method;
    public String url;
    public Integer timeout;
    public String dataString;
    public MapStringString headers;
}
