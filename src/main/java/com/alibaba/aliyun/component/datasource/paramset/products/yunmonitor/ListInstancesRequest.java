/*
 * Holds a plugin id, an optional region id and int paging values for the metric listinstances API;
 * getId joins them after the user id and API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class ListInstancesRequest extends MtopParamSet {
    public long pluginId;
    public String regionId;
    public int pageNum;
    public int pageSize;

    public ListInstancesRequest(long pluginId, String regionId, int pageNum, int pageSize) {
        this.pluginId = pluginId;
        this.regionId = regionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getId() {
        // TextUtils.isEmpty maps a null or empty regionId to nothing rather than the text null, so
        // plugin 5, no region, page 1 and size 20 append 5120.
        return AccountHolder.mProvider.getUserId() + getApiName() + pluginId + (TextUtils.isEmpty(regionId) ? "" : regionId) + pageNum + pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.listinstances";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
