// Stand-in for the OSS Android SDK (PutObjectResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {
    private String ETag;

    public String getETag() {
        return ETag;
    }

    public void setETag(String ETag) {
        this.ETag = ETag;
    }
}
