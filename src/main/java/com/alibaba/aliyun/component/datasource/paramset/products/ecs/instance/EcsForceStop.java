/*
 * Describes a forced stop of one instance and returns true from both needEcode and needWua. Its id
 * joins the user id, the API name and the instance id, with a null instance id written as "null".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsForceStop extends MtopParamSet {
    String instanceId;

    public EcsForceStop(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }


    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.forceStopInstance";
    }
}
