// Stand-in for the OSS Android SDK (DeleteMultipleObjectRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.List;

public class DeleteMultipleObjectRequest extends OSSRequest {
    private String bucketName;
    private List<String> objectKeys;
    private Boolean quiet;

    public DeleteMultipleObjectRequest(String bucketName, List<String> objectKeys, Boolean quiet) {
        this.bucketName = bucketName;
        this.objectKeys = objectKeys;
        this.quiet = quiet;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<String> getObjectKeys() {
        return objectKeys;
    }

    public Boolean getQuiet() {
        return quiet;
    }
}
