// Stand-in for the OSS Android SDK (GetObjectRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.List;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public class GetObjectRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;

    public GetObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    private OSSProgressCallback<GetObjectRequest> progressListener;

    public OSSProgressCallback<GetObjectRequest> getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(OSSProgressCallback<GetObjectRequest> progressListener) {
        this.progressListener = progressListener;
    }
}
