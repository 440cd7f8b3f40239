// Stand-in for the OSS Android SDK (ListObjectsRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class ListObjectsRequest extends OSSRequest {
    private final String bucketName;
    private String prefix;
    private String marker;
    private String delimiter;
    private Integer maxKeys;

    public ListObjectsRequest(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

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

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public Integer getMaxKeys() {
        return maxKeys;
    }

    /**
     * This stub keeps any count, unlike the SDK, which throws IllegalArgumentException for one
     * below 0 or above 1000.
     */
    public void setMaxKeys(Integer maxKeys) {
        this.maxKeys = maxKeys;
    }
}
