/*
 * Request parameters for fetching the metric list of a plugin for one purpose, where purpose is
 * one of the PURPOSE constants such as disk or subscribe. The id combines user, API name, pluginId
 * and purpose.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryMetrics extends MtopParamSet {
    /**
     * 磁盘性能监控
     */
    public static final String PURPOSE_DISK = "disk";
    /**
     * 普通实例监控
     */
    public static final String PURPOSE_INSTANCE = "instance";
    /**
     * EIP监控
     */
    public static final String PURPOSE_INSTANCE_EIP = "instance-eip";
    /**
     * 服务订阅监控
     */
    public static final String PURPOSE_SUBSCRIBE = "subscribe";

    public long pluginId;
    public String purpose;
    /**
     * 预览接口,获取监控项列表
     */
    public QueryMetrics(long pluginId, String purpose) {
        this.pluginId = pluginId;
        this.purpose = purpose;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.metric.querymetrics";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // For pluginId 3 and purpose instance, the tail after the API name is 3instance. A null
        // purpose adds the text null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pluginId + purpose;
    }
}
