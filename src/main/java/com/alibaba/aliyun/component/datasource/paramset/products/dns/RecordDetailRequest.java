/*
 * Describes a request for the details of one DNS record, with needEcode set to true and an id made
 * of the user, the API name and the record id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RecordDetailRequest extends MtopParamSet {
    String rrId;

    public RecordDetailRequest(String rrId) {
        this.rrId = rrId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.getDomainRecordDetail";
    }

    @Override
    public String getId() {
        // For the same record id, the id differs from those of RecordDelete, RecordEnable and
        // RecordDisable only in the API name part.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + rrId;
    }
}
