/*
 * Describes starting one instance. Unlike the stop and reboot requests here, it does not override
 * needWua. Its id is the user id, the API name and the instance id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsStartInstance extends MtopParamSet {

    String instanceId;

    public EcsStartInstance(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.startInstance";
    }
}
