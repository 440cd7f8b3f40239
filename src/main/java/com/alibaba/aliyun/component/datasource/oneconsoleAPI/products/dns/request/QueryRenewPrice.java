/*
 * Asks for the price of renewing one instance for a given period, as an MTOP request that is
 * filled only through the constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryRenewPrice extends MtopParamSet {

    public QueryRenewPrice(String instanceId, int period){
        this.instanceId = instanceId;
        this.period = period;
    }
    /**
     * Both instanceId and period go into the ID: for instance "i1" and period 12, it ends in
     * "queryrenewpricei112" after the user ID.
     */
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId + period;
    }

    public String getApiName() {
        return "mtop.aliyun.console.mobile.dns.queryrenewprice";
    }

    public String instanceId;
    public int period;
}
