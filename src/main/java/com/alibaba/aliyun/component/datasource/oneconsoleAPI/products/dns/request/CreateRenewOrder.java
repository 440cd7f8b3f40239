/*
 * Sets up a renewal order for one instance and period as an MTOP request; the constructor fills
 * both fields, and getApiName() supplies the call name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class CreateRenewOrder extends MtopParamSet {

    public CreateRenewOrder(String instanceId, int period){
        this.instanceId = instanceId;
        this.period = period;
    }
    /**
     * The ID joins the current user's ID with the API name only, so every CreateRenewOrder for one
     * user has the same ID, whatever its instance or period.
     */
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    public String getApiName() {
        return "mtop.aliyun.console.mobile.dns.createreneworder";
    }

    public String instanceId;
    public int period;
}
