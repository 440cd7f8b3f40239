/*
 * Mtop request that carries a region ID, a caller-built parameter map and a region name derived
 * from the ID at construction.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.Map;

/**
 * ecs批量续费接口
 */
public class BatchPrepareRenewOrder extends MtopParamSet {
    public String regionId;
    public Map<String, Object> params;

    public BatchPrepareRenewOrder(String regionId, Map<String, Object> params) {
        this.regionId = regionId;
        this.params = params;
        // Assigns the region field declared just below. The field has no initializer, so this
        // value is not overwritten.
        this.region = RegionUtil.getRegionByRegionId(regionId);
    }

    public String region;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.batchPrepareRenewOrder";
    }

    @Override
    public String getId() {
        // Built only from the user ID and the API name, so the params map never affects the ID and
        // every call by one user produces the same value.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
