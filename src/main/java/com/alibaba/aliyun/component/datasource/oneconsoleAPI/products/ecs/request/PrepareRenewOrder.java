/*
 * Builds the mtop renew-order prepare request from a region id and a list of string maps, and
 * derives the region name once in the constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;
import java.util.Map;

public class PrepareRenewOrder extends MtopParamSet {

    public String regionId;
    public String region;
    public List<Map<String, String>> params;

    public PrepareRenewOrder(String regionId, List<Map<String, String>> params) {
        this.regionId = regionId;
        this.params = params;
        // region is computed here from regionId, so assigning regionId later does not update it.
        region = RegionUtil.getRegionByRegionId(regionId);
    }
    @Override
    public String getId() {
        // The id uses only the user id and API name, so it is the same whatever regionId or params
        // hold.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.prepareRenewOrder";
    }
}
