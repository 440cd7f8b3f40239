/*
 * Paged listing request by region and security group for the "ecs.instance.list" API, with an id
 * joining the user id, the API name, the region, the group, the page and the size.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupInstanceListRequest extends MtopParamSet {

    public String regionId;
    public String securityGroupId;
    public long pageNum;
    public long pageSize;

    public EcsSecurityGroupInstanceListRequest(String regionId, String securityGroupId, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.securityGroupId = securityGroupId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.instance.list";
    }

    @Override
    public String getId() {
        // With region "r", group "g", page 1 and size 10, the suffix after the API name is
        // "rg110".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + securityGroupId  + pageNum  + pageSize;
    }
}
