// Stand-in for the mini-app kernel's (common) mtop request parameters: api and version, flags, data and headers,
// the open app key and the caller's extra parameters.
package com.alibaba.ariver.kernel.common.mtop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SendMtopParams {
    public String api;
    public String v;
    public boolean needLogin;
    public boolean ecode;
    public String ttid;
    public String dataType;
    public long timer;
    public String sessionOption;
    public int wuaFlag;
    public String method;
    public String userAgent;
    public String openAppKey;
    public JSONObject dataString;
    private final Map<String, String> dataMap = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> extParams = new HashMap<>();

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getExtParams(String key) {
        return extParams.get(key);
    }

    public void addExtParams(String key, String value) {
        extParams.put(key, value);
    }
}
