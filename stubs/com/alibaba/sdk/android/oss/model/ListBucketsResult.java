// Stand-in for the OSS Android SDK (ListBucketsResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.ArrayList;
import java.util.List;

public class ListBucketsResult extends OSSResult {
    private List<OSSBucketSummary> buckets;
    private String nextMarker;
    private boolean truncated;

    public List<OSSBucketSummary> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<OSSBucketSummary> buckets) {
        this.buckets = buckets;
    }

    public String getNextMarker() {
        return nextMarker;
    }

    public void setNextMarker(String nextMarker) {
        this.nextMarker = nextMarker;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }
}
