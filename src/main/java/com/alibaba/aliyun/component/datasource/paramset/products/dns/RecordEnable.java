/*
 * Describes a request that enables one DNS record by its id, with needEcode set to true and an id
 * made of the user, the API name and the record id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RecordEnable extends MtopParamSet {
    String rrId;

    public RecordEnable(String rrId) {
        this.rrId = rrId;
    }

    @Override
    public String getId() {
        // getApiName is called here even though it is declared below; the result is userId +
        // "mtop.aliyun.mobile.dns.enableDomainRecord" + rrId.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + rrId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.enableDomainRecord";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
