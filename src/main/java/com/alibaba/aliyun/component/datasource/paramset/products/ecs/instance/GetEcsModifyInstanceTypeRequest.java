/*
 * Describes a query about changing an instance's type, given a region, a resource and an operation
 * type.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetEcsModifyInstanceTypeRequest extends MtopParamSet {

    public String regionId;
    public String resourceId;
    public String operationType;

    /**
     * The instanceId argument is stored in resourceId.
     */
    public GetEcsModifyInstanceTypeRequest(String regionId, String instanceId, String operationType) {
        this.regionId = regionId;
        this.resourceId = instanceId;
        this.operationType = operationType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getecsmodifyintancetype";
    }

    @Override
    public String getId() {
        // The id appends resource, then operation type, then region, which differs from the
        // constructor's argument order.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + resourceId + operationType + regionId;
    }
}
