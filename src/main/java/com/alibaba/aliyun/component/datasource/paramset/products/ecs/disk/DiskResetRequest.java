/*
 * Carries a disk id and a snapshot id for the disk reset api and returns true from needWua.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DiskResetRequest extends MtopParamSet {
    public String diskId;
    public String snapshotId;

    public DiskResetRequest(String diskId, String snapshotId){
        this.diskId = diskId;
        this.snapshotId = snapshotId;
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
        // The api name comes first here, then user, disk and snapshot ids with no separators, so
        // disk "d-1" with snapshot "s-2" makes the id end in "d-1s-2".
        return getApiName()+ DataSourceLauncher.mProvider.getUserId()+diskId+snapshotId;
    }
}
