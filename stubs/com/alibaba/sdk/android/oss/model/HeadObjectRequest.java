// Stand-in for the OSS Android SDK (HeadObjectRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class HeadObjectRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;

    public HeadObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
