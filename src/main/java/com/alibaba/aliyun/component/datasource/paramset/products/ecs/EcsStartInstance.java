/*
 * Parameter set that asks to start one ECS instance, identified by the instance id passed to the
 * constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsStartInstance extends MtopParamSet{
    String instanceId;

    public EcsStartInstance(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getId() {
        // User id, API name and instance id are joined with no separators, so each instance gets
        // its own id per user.
        return SessionHolder.mProvider.getUserId() + getApiName() + instanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.startInstance";
    }
}
