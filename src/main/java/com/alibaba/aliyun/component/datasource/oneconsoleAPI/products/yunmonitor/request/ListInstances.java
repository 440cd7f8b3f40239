/*
 * Request parameters for listing the subscribable instances of a plugin, paged by pageNum and
 * pageSize. The constructor also derives a region name from regionId through RegionUtil.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * ListInstances  根据产品列出可订阅的实例
 */
public class ListInstances extends MtopParamSet {
    public long   pluginId;
    public String regionId;
    public int pageNum;
    public int pageSize;
    /**
     * 由regionId换算得到的地域名称
     */
    public String region;

    public ListInstances(long pluginId, String regionId, int pageNum, int pageSize) {
        this.pluginId = pluginId;
        this.regionId = regionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        // Computed once here, so assigning regionId later leaves region unchanged.
        this.region = RegionUtil.getRegionByRegionId(regionId);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.metric.listinstances";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // A null or empty regionId adds nothing. For pluginId 7, no region, page 1 and size 20,
        // the tail after the API name is 7120.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pluginId + (TextUtils
            .isEmpty(regionId) ? "" : regionId) + pageNum + pageSize;
    }
}
