/*
 * Requests the metric querymetrics API for one plugin id and a purpose string; the four PURPOSE
 * constants hold string values callers can pass, and getId appends plugin id and purpose.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class QueryMetricsRequest extends MtopParamSet {
    public static final String PURPOSE_SUBSCRIBE = "subscribe";
    public static final String PURPOSE_INSTANCE = "instance";
    public static final String PURPOSE_INSTANCE_EIP = "instance-eip";
    public static final String PURPOSE_DISK = "disk";

    public long pluginId;
    public String purpose;

    public QueryMetricsRequest(long pluginId, String purpose) {
        this.pluginId = pluginId;
        this.purpose = purpose;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.querymetrics";
    }

    @Override
    public String getId() {
        // Plugin 3 with PURPOSE_DISK appends 3disk; the purpose is not checked against the
        // constants, so any string is accepted.
        return AccountHolder.mProvider.getUserId() + getApiName() + pluginId + purpose;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
