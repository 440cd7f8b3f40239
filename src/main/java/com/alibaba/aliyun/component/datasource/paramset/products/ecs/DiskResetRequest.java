/*
 * Carries a disk id and a snapshot id for the disk reset call, and needWua returns true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class DiskResetRequest extends MtopParamSet {
    public String diskId;
    public String snapshotId;

    public DiskResetRequest(String diskId, String snapshotId){
        this.diskId = diskId;
        this.snapshotId=snapshotId;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.disk.reset";
    }

    @Override
    public String getId() {
        // The key is the API name, user id, diskId and snapshotId joined without separators; a
        // null field shows up as the text "null".
        return getApiName() + SessionHolder.mProvider.getUserId() + diskId + snapshotId;
    }
}
