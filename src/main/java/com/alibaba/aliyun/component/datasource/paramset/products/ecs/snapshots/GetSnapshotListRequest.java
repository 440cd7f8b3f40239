/*
 * Describes one page of the ECS snapshot list for a region and disk, with needEcode returning
 * true. The page number and size go into the id, so each page gets its own key.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetSnapshotListRequest extends MtopParamSet {
    public GetSnapshotListRequest(String regionId, int pageNum, int pageSize, String diskId) {
        this.regionId = regionId;
        this.diskId = diskId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getId() {
        // The ints are appended as decimal text: region "r", disk "d-1", page 2 and size 20 end
        // the key with "rd-1220".
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+regionId+diskId+pageNum+pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.listSnapshots";
    }

    public String regionId;

    public String diskId;

    public int pageNum;

    public int pageSize;
}
