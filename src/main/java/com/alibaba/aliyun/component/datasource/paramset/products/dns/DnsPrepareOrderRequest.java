/*
 * Describes a request that prepares a renewal order for one instance, keyed by the user, the API
 * name and the instance id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DnsPrepareOrderRequest extends MtopParamSet {

    public String instanceId;

    public DnsPrepareOrderRequest(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.preparereneworder";
    }

    @Override
    public String getId() {
        // Instance "i-1" gives userId + "mtop.aliyun.mobile.dns.preparereneworderi-1", and a null
        // id appears as "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId;
    }
}
