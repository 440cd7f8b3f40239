/*
 * Describes setting the automatic release time of one instance in a region.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ModifyInstanceAutoReleaseTimeRequest extends MtopParamSet {

    public String regionId;
    public String instanceId;
    public long autoReleaseTime;

    public ModifyInstanceAutoReleaseTimeRequest(String regionId, String instanceId, long autoReleaseTime) {
        this.regionId = regionId;
        this.instanceId = instanceId;
        this.autoReleaseTime = autoReleaseTime;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.modifyinstanceautoreleasetime";
    }

    @Override
    public String getId() {
        // The long time is appended as decimal text after the region and the instance. For
        // example, "r1", "i-1" and 1700 give "r1i-11700".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + instanceId + autoReleaseTime;
    }
}
