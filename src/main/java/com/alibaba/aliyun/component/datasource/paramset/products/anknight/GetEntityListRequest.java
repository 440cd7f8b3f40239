package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetEntityListRequest extends MtopParamSet {
    public long groupId;
    public int pageNumber;
    public int pageSize;
    public String remark;

    public GetEntityListRequest(String remark, long groupId, int pageNumber, int pageSize) {
        this.remark = remark;
        this.groupId = groupId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.getEntityList";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    /**
     * remark is part of the id, so requests that differ only in remark give different strings.
     * Numbers are appended in decimal: groupId 3, page 1, size 20 gives "3120".
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + groupId + pageNumber + pageSize + remark;
    }
}
