/*
 * Carries one long id for the metric querysubscribechart API; the constructor sets the inherited
 * VERSION field to 2.0, and getId appends the id to the user id and API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class QuerySubscribeChart extends MtopParamSet {
    public long id;
    public QuerySubscribeChart(long id) {
        this.id = id;
        VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.querysubscribechart";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + id;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
