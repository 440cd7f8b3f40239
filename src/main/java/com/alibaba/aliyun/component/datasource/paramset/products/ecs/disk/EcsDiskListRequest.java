/*
 * Holds a paged disk list query by region and optional instance, storing page number and size as
 * text; getId joins api name, user id and all four values.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsDiskListRequest extends MtopParamSet {
    public String regionId;
    public String instanceId;
    public String pageNum;
    public String pageSize;

    public EcsDiskListRequest(String regionId, String instanceId, long pageNum, long pageSize) {
        this.regionId = regionId;
        // A null instance id is stored as "", so the field is never null and the id holds no
        // "null" text for it.
        if (instanceId == null) {
            this.instanceId = "";
        } else {
            this.instanceId = instanceId;
        }
        // String.valueOf turns the longs into text, so page 1 of size 20 becomes "1" and "20" and
        // the id ends in "120".
        this.pageNum = String.valueOf(pageNum);
        this.pageSize = String.valueOf(pageSize);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.listDisks";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return getApiName() + DataSourceLauncher.mProvider.getUserId() + regionId + instanceId + pageNum + pageSize;
    }
}
