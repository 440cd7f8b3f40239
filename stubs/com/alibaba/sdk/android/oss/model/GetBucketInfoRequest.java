// Stand-in for the OSS Android SDK (GetBucketInfoRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class GetBucketInfoRequest extends OSSRequest {
    private String bucketName;

    public GetBucketInfoRequest(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
