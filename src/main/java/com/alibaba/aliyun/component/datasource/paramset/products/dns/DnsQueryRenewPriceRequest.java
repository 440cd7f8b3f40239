/*
 * Describes a request that prices the renewal of one instance over a given period, keyed by the
 * user, the API name, the instance id and the period.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DnsQueryRenewPriceRequest extends MtopParamSet {
    public String instanceId;
    public int period;

    public DnsQueryRenewPriceRequest(String instanceId, int period) {
        this.instanceId = instanceId;
        this.period = period;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.queryrenewprice";
    }

    @Override
    public String getId() {
        // Instance "i-1" with period 6 ends in "queryrenewpricei-16", and a null instanceId prints
        // as "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId + period;
    }
}
