// Stand-in for the OSS Android SDK (ListObjectsResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.ArrayList;
import java.util.List;

public class ListObjectsResult extends OSSResult {
    /**
     * Both lists stay null until set in this stub, unlike the SDK, whose result starts with empty
     * object-summary and common-prefix lists.
     */
    private List<OSSObjectSummary> objectSummaries;
    private List<String> commonPrefixes;
    private String nextMarker;
    private boolean truncated;

    public List<OSSObjectSummary> getObjectSummaries() {
        return objectSummaries;
    }

    public void setObjectSummaries(List<OSSObjectSummary> objectSummaries) {
        this.objectSummaries = objectSummaries;
    }

    public List<String> getCommonPrefixes() {
        return commonPrefixes;
    }

    public void setCommonPrefixes(List<String> commonPrefixes) {
        this.commonPrefixes = commonPrefixes;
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
