/*
 * Carries region, instance id, instance type and image id for the instance detail call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsInstanceDetail extends MtopParamSet {
    public String regionId;
    public String instanceId;
    public String instanceType;
    public String imageId;

    public EcsInstanceDetail(String regionId, String instanceId, String instanceType, String imageId) {
        this.regionId = regionId;
        this.instanceId = instanceId;
        this.instanceType = instanceType;
        this.imageId = imageId;
    }

    @Override
    public String getId() {
        // After the user id and API name, all four fields go into the key in order with no
        // separator, so changing any one of them, such as imageId, gives a new key; null fields
        // appear as "null".
        return SessionHolder.mProvider.getUserId() + getApiName() + regionId +
                instanceId + instanceType + imageId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.detail";
    }
}
