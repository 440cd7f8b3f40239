// Stand-in for the mini-app debugging tools' record of one loaded resource.
package com.alibaba.ariver.tools.core.resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceInfo {
    private final String url;
    private int statusCode;
    private boolean mainDoc;
    private boolean offLineResource;
    private String mimeType;
    private Map<String, String> requestHeader = new HashMap<>();
    private Map<String, List<String>> responseHeader = new HashMap<>();
    private String pageUrl;

    public ResourceInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isMainDoc() {
        return mainDoc;
    }

    void setMainDoc(boolean mainDoc) {
        this.mainDoc = mainDoc;
    }

    public boolean isOffLineResource() {
        return offLineResource;
    }

    void setOffLineResource(boolean offLineResource) {
        this.offLineResource = offLineResource;
    }

    public String getMimeType() {
        return mimeType;
    }

    void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    void setRequestHeader(Map<String, String> requestHeader) {
        this.requestHeader = requestHeader;
    }

    public Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }

    void setResponseHeader(Map<String, List<String>> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
