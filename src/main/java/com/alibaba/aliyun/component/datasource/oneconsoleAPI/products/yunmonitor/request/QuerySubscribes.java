/*
 * Request parameters for one page of a plugin's subscription list. pageNum and pageSize are sent
 * with the request and also go into the id, and the request asks for P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 获取订阅列表
 */
public class QuerySubscribes extends MtopParamSet {
    public long pluginId;
    public int  pageNum;
    public int  pageSize;

    /**
     * 获取订阅列表
     *
     * @param pluginId 址表pluginCode
     * @param pageNum  页码
     * @param pageSize 每页数量
     */
    public QuerySubscribes(long pluginId, int pageNum, int pageSize) {
        this.pluginId = pluginId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.metric.querysubscribes";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Numbers are joined with no separator, so pluginId 5, page 1 and size 10 give a tail of
        // 5110.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pluginId + pageNum + pageSize;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
