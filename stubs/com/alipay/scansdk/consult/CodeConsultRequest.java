// Stand-in for the scan SDK's consult request: the decoded code and the host's context.
package com.alipay.scansdk.consult;

public class CodeConsultRequest {
    public String maText;
    public String maType;
    public String typeName;
    public String codeType;
    public String paiType;
    public String scene;
    public String sceneChannelId;
    public String productId;
    public String productVersion;
    public String productChannel;
    public String hostAppPkgName;
    public String clientId;
    public String utdid;
    public String oaid;
    public String serverUrl;
    public String sign;
    public boolean isCache;
    public boolean disableCache;
}
