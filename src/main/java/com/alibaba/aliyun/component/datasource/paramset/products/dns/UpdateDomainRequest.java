/*
 * Sends an instance id and a new domain name to the changedomain API, with needEcode returning
 * true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class UpdateDomainRequest extends MtopParamSet {
    String instanceId;
    String newDomain;

    public UpdateDomainRequest(String instanceId,String newDomain) {
        this.instanceId = instanceId;
        this.newDomain = newDomain;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.changedomain";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Joins the user id, API name, instanceId and newDomain directly; a null field appears as
        // the text null.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+instanceId+newDomain;
    }
}
