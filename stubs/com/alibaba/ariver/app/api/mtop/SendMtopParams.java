// Stand-in for the mini-app kernel's mtop request parameters (the mini-app API's contract): the api and version,
// login/auth flags, the data, query parameters and headers a page's request carries, and how it is sent.
package com.alibaba.ariver.app.api.mtop;

import java.util.HashMap;
import java.util.Map;

public class SendMtopParams {
    public String accountSite;
    public String api;
    public String v;
    public boolean needLogin;
    public boolean needAuth;
    public String ttid;
    public String dataType;
    public long timer;
    public String sessionOption;
    public int wuaFlag;
    public String method;
    public String userAgent;
    public String mpHost;
    public String pageUrl;
    private final Map<String, String> dataMap = new HashMap<>();
    private final Map<String, String> parameterMap = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public Map<String, String> getParameterMap() {
        return parameterMap;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
