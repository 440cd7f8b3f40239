// Stand-in for the OSS Android SDK (DeleteMultipleObjectResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.ArrayList;
import java.util.List;

public class DeleteMultipleObjectResult extends OSSResult {
    private List<String> deletedObjects;
    private List<String> failedObjects;

    public List<String> getDeletedObjects() {
        return deletedObjects;
    }

    public void setDeletedObjects(List<String> deletedObjects) {
        this.deletedObjects = deletedObjects;
    }

    public List<String> getFailedObjects() {
        return failedObjects;
    }

    public void setFailedObjects(List<String> failedObjects) {
        this.failedObjects = failedObjects;
    }
}
