/*
 * Requests the queryinstancedetail API for a single instance id. Its id combines the user id, the
 * API name and that instance id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class VipDetailRequest extends MtopParamSet {
    /**
     * Package-private, and only the constructor sets it.
     */
    String instanceId;

    public VipDetailRequest(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.queryinstancedetail";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+instanceId;
    }
}
