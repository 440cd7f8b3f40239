/*
 * Describes an instance-detail query for a region, an instance, an instance type and an image id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsInstanceDetail extends MtopParamSet {

    public String regionId;
    public String instanceId;
    public String instanceType;
    public String imageId;

    public EcsInstanceDetail(String regionId, String instanceId, String instanceType, String imageId) {
        // Sets the inherited VERSION to "2.0" in this request's constructor, a step the other
        // requests here do not take.
        VERSION = "2.0";
        this.regionId = regionId;
        this.instanceId = instanceId;
        this.instanceType = instanceType;
        this.imageId = imageId;
    }

    @Override
    public String getId() {
        // All four fields are joined without separators, so different splits such as "ab"+"c" and
        // "a"+"bc" produce the same id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + instanceId + instanceType + imageId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.detail";
    }

}
