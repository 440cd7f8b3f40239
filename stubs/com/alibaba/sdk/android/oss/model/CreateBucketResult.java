// Stand-in for the OSS Android SDK (CreateBucketResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class CreateBucketResult extends OSSResult {
    private String bucketLocation;

    public String getBucketLocation() {
        return bucketLocation;
    }

    public void setBucketLocation(String bucketLocation) {
        this.bucketLocation = bucketLocation;
    }
}
