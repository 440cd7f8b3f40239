// Stand-in for the OSS Android SDK (GetBucketACLRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class GetBucketACLRequest extends OSSRequest {
    private String bucketName;

    public GetBucketACLRequest(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
