/*
 * Turns a region ID into the second dot-separated label of that region's endpoint, using a region
 * list read from the per-user cache under "ecsRegionList" and kept in cachedRegions; a found label
 * is also stored in ACache under "ecsRegionCurrent".
 */
package com.alibaba.aliyun.biz.products.ecs.util;

import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.utils.io.CacheUtils;

public class RegionUtil {
    public static DescribeRegionsResult cachedRegions;

    public static String getRegionByRegionId(String regionId) {
        // Read only while null, so a failed or empty read is retried on the next call.
        if (cachedRegions == null) {
            cachedRegions = CacheUtils.user.getObject("ecsRegionList", DescribeRegionsResult.class);
        }
        if (cachedRegions != null && cachedRegions.regions != null && cachedRegions.regions.region !=
                null && !TextUtils.isEmpty(regionId)) {
            for (DescribeRegionsResult.Region region : cachedRegions.regions.region) {
                if (region.regionId.equals(regionId)) {
                    String[] endpoints = region.regionEndpoint.split("\\.");
                    // Needs at least four labels, e.g. "a.b.c.d" gives "b"; fewer clears the
                    // stored key and the loop goes on, so null results unless a later entry
                    // matches.
                    if (endpoints.length > 3) {
                        ACache.getInstance().set("ecsRegionCurrent",
                                endpoints[1]);
                        return endpoints[1];
                    } else {
                        ACache.getInstance().remove("ecsRegionCurrent");
                    }
                }
            }

        }
        return null;
    }
}
