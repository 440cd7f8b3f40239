/*
 * Paged security-group listing by region and VPC for the "listbytype" API; needEcode returns true,
 * and getId joins the user id, the API name, the region, the VPC, the page and the size.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupListByTypeRequest extends MtopParamSet {

    public String regionId;
    public String vpcId;
    public long pageNum;
    public long pageSize;

    public EcsSecurityGroupListByTypeRequest(String regionId, String vpcId, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.vpcId = vpcId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.listbytype";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // A null vpcId appends "null": region "r", no VPC, page 1 and size 20 end in "rnull120".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + vpcId + pageNum + pageSize;
    }
}
