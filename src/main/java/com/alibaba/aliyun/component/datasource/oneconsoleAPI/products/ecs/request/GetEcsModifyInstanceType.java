/*
 * MtopParamSet for the ecs modify-instance-type mtop API. The constructor takes the region id,
 * resource, operation type and cross-zone flag, and derives the region from the region id. getId
 * joins the current user and the key parameters into the request id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetEcsModifyInstanceType extends MtopParamSet {

    public String regionId;
    public String resourceId;
    public String operationType;
    public String region;
    public Boolean migrateAcrossZone;

    public GetEcsModifyInstanceType(String regionId, String resourceId, String operationType,
            Boolean migrateAcrossZone) {
        this.regionId = regionId;
        this.resourceId = resourceId;
        this.operationType = operationType;
        this.migrateAcrossZone = migrateAcrossZone;
        // region comes from RegionUtil mapping regionId, so callers supply only regionId and the
        // two stay consistent.
        this.region = RegionUtil.getRegionByRegionId(regionId);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.getecsmodifyintancetype";
    }

    @Override
    public String getId() {
        // Plain concatenation with no separators: user "u1", resource "i-9", operation "Upgrade"
        // and region "r1" give u1 + api name + i-9Upgrader1. migrateAcrossZone is left out, so
        // requests differing only in that flag share an id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + resourceId + operationType + regionId;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
