package com.alibaba.aliyun.biz.h5.wvplugin;

import java.util.HashMap;
import java.util.Map;

/** What a page asks {@link MtopWVPlugin} to send: the API, its version and options, its data and headers. */
public class ApiParams {
    public String api;
    public String v;
    public boolean post;
    public boolean ecode;
    public int wuaFlag;
    public String ttid;
    public int timeout;
    public String type;
    public String sessionOption;
    public String dataString;

    private final Map<String, String> dataMap = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public void addData(String key, String value) {
        dataMap.put(key, value);
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
