/*
 * Mtop request that carries instance IDs, a transition time, a region ID and a region name derived
 * from that ID. getId joins the user ID, the API name and a string built from the parameters, so
 * two requests with equal values get equal IDs.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

/**
 * ecs包年包月自动转按量付费接口
 */
public class BatchCommitTransition extends MtopParamSet {
    public List<String> instanceIds;
    public long transitionTime;
    public String regionId;
    public String region;

    /**
     * Stores the caller's list reference as given and resolves region through
     * RegionUtil.getRegionByRegionId once, at construction.
     */
    public BatchCommitTransition(List<String> instanceId, long
            transitionTime, String regionId) {
        this.instanceIds = instanceId;
        this.transitionTime = transitionTime;
        this.regionId = regionId;
        this.region=RegionUtil.getRegionByRegionId(regionId);
    }

    /**
     * Concatenates the IDs with no separator, then the time, then regionId; e.g. ["i1","i2"],
     * 1000, "r" gives "i1i21000r". A null list adds nothing.
     */
    private String getString() {
        StringBuilder sb = new StringBuilder();
        if (instanceIds != null) {
            for (String s : instanceIds) {
                sb.append(s);
            }
        }
        sb.append(transitionTime);
        sb.append(regionId);
        return sb.toString();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.batchcommittransition";
    }

    @Override
    public String getId() {
        // Depends on DataSourceLauncher.mProvider being set before the first call.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + getString();
    }
}
