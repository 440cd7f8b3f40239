/*
 * Request parameters for one subscription's chart data, chosen by subscription id and sent with P0
 * priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 获取订阅监控项数据
 */
public class QuerySubscribeChart extends MtopParamSet {
    public long id;

    public QuerySubscribeChart(long id) {
        this.id = id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.metric.querysubscribechart";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + id;
    }

    @Override
    public int getPriority() {
        // Returns the position of P0 within the ApiPriority enum, not a separate priority number.
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
