// Stand-in for the OSS Android SDK (GetObjectACLRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class GetObjectACLRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;

    public GetObjectACLRequest(String bucketName, String objectKey) {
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
