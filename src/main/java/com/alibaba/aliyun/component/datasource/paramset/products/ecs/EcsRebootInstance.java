/*
 * Carries an instance id for the normal reboot call, and needWua returns true; the key is the user
 * id, API name and instanceId, the same pattern as the forced reboot set but with a different API
 * name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsRebootInstance extends MtopParamSet {
    String instanceId;

    public EcsRebootInstance(String instanceId) {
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
        return "mtop.aliyun.mobile.ecs.rebootInstance";
    }
}
