// Stand-in for the OSS Android SDK (GetBucketInfoResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class GetBucketInfoResult extends OSSResult {
    private OSSBucketSummary bucket;

    public OSSBucketSummary getBucket() {
        return bucket;
    }

    public void setBucket(OSSBucketSummary bucket) {
        this.bucket = bucket;
    }
}
