// Stand-in for the OSS Android SDK (GetBucketACLResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class GetBucketACLResult extends OSSResult {
    private String bucketACL;

    public String getBucketACL() {
        return bucketACL;
    }

    public void setBucketACL(String bucketACL) {
        this.bucketACL = bucketACL;
    }
}
