/*
 * Parameter set for stopping one ECS instance; it matches the start request except that it
 * overrides needWua to return true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsStopInstance extends MtopParamSet{
    String instanceId;

    public EcsStopInstance(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getId() {
        // Same layout as the start request's id, but the API name differs, so the start and stop
        // ids for one instance never match.
        return SessionHolder.mProvider.getUserId() + getApiName() + instanceId;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.stopInstance";
    }
}
