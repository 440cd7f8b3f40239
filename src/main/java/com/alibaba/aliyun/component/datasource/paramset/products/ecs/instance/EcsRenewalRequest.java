/*
 * Describes a paged listing of instances for renewal in one region.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsRenewalRequest extends MtopParamSet {

    public String regionId;
    public long pageNum;
    public long pageSize;

    public EcsRenewalRequest(String regionId, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getId() {
        // The page numbers are appended as decimal text with no separators. So region "r1" with
        // page 11 and size 20, and region "r1" with page 1 and size 120, both end in "r11120".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + pageNum + pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.listRenewInstance";
    }
}
