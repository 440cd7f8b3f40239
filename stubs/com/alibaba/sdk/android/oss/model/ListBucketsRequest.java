// Stand-in for the OSS Android SDK (ListBucketsRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class ListBucketsRequest extends OSSRequest {
    private String prefix;
    private String marker;
    private Integer maxKeys;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public Integer getMaxKeys() {
        return maxKeys;
    }

    public void setMaxKeys(Integer maxKeys) {
        this.maxKeys = maxKeys;
    }
}
