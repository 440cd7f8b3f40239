/*
 * Carries one instance id for the forced reboot call, and needWua returns true; the key joins the
 * user id, API name and instanceId, so each instance gets its own key.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsForceReboot extends MtopParamSet{
    String instanceId;

    public EcsForceReboot(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId() + getApiName() + instanceId;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.forceRebootInstance";
    }
}
