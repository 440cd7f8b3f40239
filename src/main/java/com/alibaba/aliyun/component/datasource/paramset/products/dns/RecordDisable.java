/*
 * Describes a request that disables one DNS record by its id, keyed by the user, the API name and
 * the record id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RecordDisable extends MtopParamSet {
    String rrId;

    public RecordDisable(String rrId) {
        this.rrId = rrId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.disableDomainRecord";
    }

    @Override
    public String getId() {
        // Unlike RecordEnable, this class does not override needEcode, so the base class behavior
        // applies.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + rrId;
    }
}
