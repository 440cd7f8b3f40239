/*
 * Carries a region, an instance and a force flag for the ecsnodeinstall metric API, with needEcode
 * true. getId joins the user id, API name, region and instance but leaves out force, so two
 * requests that differ only in force produce the same id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsNodeInstallRequest extends MtopParamSet {
    public String regionId;
    public String instanceId;
    public boolean force;

    public EcsNodeInstallRequest(String regionId, String instanceId, boolean force) {
        this.regionId = regionId;
        this.instanceId = instanceId;
        this.force = force;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.ecsnodeinstall";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + regionId + instanceId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
