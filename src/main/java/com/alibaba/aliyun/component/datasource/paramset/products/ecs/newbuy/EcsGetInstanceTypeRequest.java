/*
 * Carries region, zone, network type and IO-optimization filters for the instance-type lookup,
 * given either as separate arguments or read from a filter map; getId concatenates the user id,
 * the API name and all four values.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.newbuy;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.HashMap;

import org.apache.commons.collections4.MapUtils;

public class EcsGetInstanceTypeRequest extends MtopParamSet {

    public String regionId;

    public String zoneId;

    public String network;

    public String ioOptimized;

    /**
     * Argument order differs from field order: regionId comes last.
     */
    public EcsGetInstanceTypeRequest(String zoneId, String network, String ioOptimized, String regionId) {
        this.regionId = regionId;
        this.zoneId = zoneId;
        this.network = network;
        this.ioOptimized = ioOptimized;
    }

    /**
     * A null or empty map leaves all fields null; absent keys give null, and a non-String value
     * throws ClassCastException on the cast.
     */
    public EcsGetInstanceTypeRequest(HashMap<String, Object> filters) {
        if (MapUtils.isNotEmpty(filters)) {
            this.regionId = (String) filters.get("x-region");
            this.zoneId = (String) filters.get("ZoneId");
            this.network = (String) filters.get("NetworkCategory");
            this.ioOptimized = (String) filters.get("IoOptimized");
        }
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + zoneId + network + ioOptimized;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getecsintancetype";
    }
}
