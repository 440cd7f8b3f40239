/*
 * Describes reopening one instance. It returns true from needWua and builds its id from the user
 * id, the API name and the instance id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsReopenRequest extends MtopParamSet {

    public String instanceId;

    public EcsReopenRequest(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.reopen";
    }
}
