// Stand-in for the OSS Android SDK (CreateBucketRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.List;

public class CreateBucketRequest extends OSSRequest {
    private String bucketName;

    public CreateBucketRequest(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    private CannedAccessControlList bucketACL;
    private StorageClass bucketStorageClass = StorageClass.Standard;
    private String locationConstraint;

    public CannedAccessControlList getBucketACL() {
        return bucketACL;
    }

    public void setBucketACL(CannedAccessControlList bucketACL) {
        this.bucketACL = bucketACL;
    }

    public StorageClass getBucketStorageClass() {
        return bucketStorageClass;
    }

    public void setBucketStorageClass(StorageClass bucketStorageClass) {
        this.bucketStorageClass = bucketStorageClass;
    }

    public String getLocationConstraint() {
        return locationConstraint;
    }

    public void setLocationConstraint(String locationConstraint) {
        this.locationConstraint = locationConstraint;
    }
}
