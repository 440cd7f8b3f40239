/*
 * Describes deleting one instance in a region. Its id joins the user id, the API name, the region
 * id and the instance id without separators, and a null region or instance shows as "null".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DeleteInstanceRequest extends MtopParamSet {

    public String regionId;
    public String instanceId;

    public DeleteInstanceRequest(String regionId, String instanceId) {
        this.regionId = regionId;
        this.instanceId = instanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.deleteinstance";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + instanceId;
    }
}
