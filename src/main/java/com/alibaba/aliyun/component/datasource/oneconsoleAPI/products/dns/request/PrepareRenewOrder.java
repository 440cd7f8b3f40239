/*
 * Prepares a renewal for one instance as an MTOP request, with the instance ID set only by the
 * constructor and a fixed priority returned by getPriority().
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class PrepareRenewOrder extends MtopParamSet {

    public PrepareRenewOrder(String instanceId) {
        this.instanceId = instanceId;
    }
    /**
     * Appending instanceId gives each instance its own ID under the same user and API name.
     */
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId;
    }

    public String getApiName() {
        return "mtop.aliyun.console.mobile.dns.preparereneworder";
    }

    public String instanceId;

    /**
     * Returns the ordinal position of ApiPriority.P0 rather than the constant itself, so
     * reordering that enum changes this number.
     */
    public int getPriority(){
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
