// Stand-in for the OSS Android SDK (GeneratePresignedUrlRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class GeneratePresignedUrlRequest extends OSSRequest {
    private String bucketName;
    private String key;
    private long expiration;

    public GeneratePresignedUrlRequest(String bucketName, String key, long expiration) {
        this.bucketName = bucketName;
        this.key = key;
        this.expiration = expiration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public long getExpiration() {
        return expiration;
    }

    private String process;

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
