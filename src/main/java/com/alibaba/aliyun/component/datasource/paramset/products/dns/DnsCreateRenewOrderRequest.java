/*
 * Describes a request that creates a renewal order for one instance over a given period, with an
 * id made of the user id, the API name, the instance id and the period.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DnsCreateRenewOrderRequest extends MtopParamSet{

    public String instanceId;
    public int period;
    public DnsCreateRenewOrderRequest(String instanceId,int period) {
        this.instanceId = instanceId;
        this.period = period;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.createreneworder";
    }

    @Override
    public String getId() {
        // The int period is appended in decimal, so instance "i-1" with period 12 ends in
        // "createreneworderi-112".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId + period;
    }
}
