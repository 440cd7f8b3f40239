// Stand-in for the OSS Android SDK (DeleteObjectRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class DeleteObjectRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;

    public DeleteObjectRequest(String bucketName, String objectKey) {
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
