// Stand-in for the OSS Android SDK (ObjectMetadata): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.Date;

public class ObjectMetadata {
    /**
     * Unlike the OSS SDK's ObjectMetadata, this stub keeps no user metadata, only these four
     * values.
     */
    private String contentType;
    private long contentLength;
    private Date lastModified;
    private String eTag;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
