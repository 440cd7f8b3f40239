/*
 * Holds a plugin id and an int page number and page size for the metric querysubscribes API, with
 * needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class QuerySubscribesRequest extends MtopParamSet {
    public long pluginId;
    public int pageNum;
    public int pageSize;

    public QuerySubscribesRequest(long pluginId, int pageNum, int pageSize) {
        this.pluginId = pluginId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.querysubscribes";
    }

    @Override
    public String getId() {
        // Plugin 7, page 2 and size 15 append 7215 after the user id and API name, since the
        // numbers join with no separator.
        return AccountHolder.mProvider.getUserId() + getApiName() + pluginId + pageNum + pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
