/*
 * Holds ECS constants, a process-wide map from region ID to region data, and lookups for notice
 * texts. updateRegionMap replaces the map's contents from a fresh response and also saves that
 * response in the app cache under "ecs_region_list". loadEcsRegions refills the map from that
 * cache only while the map is empty. getEcsZone and getRegion call it first, so they can answer
 * from cached data before any fresh response arrives. The notice getters read the
 * "biz_copywriting" config map into bizCopyWriting on first use and fall back to app-cache keys of
 * the form "biz_copywriting:<key>".
 */
package com.alibaba.aliyun.biz.products.ecs.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperUtils;

import java.util.HashMap;
import java.util.Map;

public class EcsConst {
    // 跟ecs有关的数据，都放这儿
    public static final String MESSAGE_ECS_SECURITY_GROUP_REFRESH = "message_ecs_scurity_group_refresh";


    public static final String SUCCESS_COUNT = "success_count";
    public static final String FAILURE_COUNT = "failure_count";
    public static final String TEMP_PLUGIN_ACTION = "plugin_action";
    public static final String SET_TRANSFER_TIME_SUCCESS = "set_transfer_time_success";
    public static final String SET_TRANSFER_TIME_FAILURE = "set_transfer_time_failure";
    public static final String UPDATE_ECS_LIST = "update_ecs_list";

    /**
     * Renew notice once resolved; while it is still null, each getRenewNotice call tries the
     * config map and the cache again.
     */
    public static String UPDATE_AGREEMENT = null;
    /**
     * Shared by all three notice getters and filled by whichever runs first; if ViperUtils gives
     * null it stays null and the next call asks again.
     */
    public static Map<String, String> bizCopyWriting = null;

    public static void updateRegionMap(DescribeRegionsResult regionsResult) {
        // A null response or a missing region list leaves both the map and the cached copy as they
        // were.
        if (regionsResult != null && null!=regionsResult.regions && null!=regionsResult.regions.region) {
            // 更新region信息并写入缓存
            try {
                // Cleared first so regions absent from the new response do not linger; if a region
                // ID appears twice, the later entry wins.
                ecsRegionMap.clear();
                for (DescribeRegionsResult.Region r:regionsResult.regions.region) {
                    if (null==r) {
                        continue;
                    }
                    ecsRegionMap.put(r.regionId, r);
                }

                // The whole response is cached so loadEcsRegions can rebuild the map from it.
                CacheUtils.app.saveObject("ecs_region_list", regionsResult);
            } catch (Exception e) {

            }
        }
    }

    // 内存中没有region信息时从缓存加载
    public static void loadEcsRegions() {
        try {
            // Any non-empty map counts as loaded, so the cache is read only when nothing is in
            // memory.
            if (ecsRegionMap.size() > 0) {
                return;
            }
            DescribeRegionsResult regionsResult = CacheUtils.app.getObject("ecs_region_list", DescribeRegionsResult.class);

            if (regionsResult!=null && regionsResult.regions != null && regionsResult.regions.region != null) {
                for (DescribeRegionsResult.Region r : regionsResult.regions.region) {
                    if (null == r) {
                        continue;
                    }
                    ecsRegionMap.put(r.regionId, r);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Matches instance type names with one of the listed family segments, e.g. "ecs.s2.large"
     * matches but "ecs.g5.large" does not.
     */
    public static String getEcsTypeIRegex() {
        return "ecs\\.(s1|s2|s3|m1|m2|c1|c2|t1)\\..*";
    }

    public static final String ECS_BUY_URL ="https://ecs-buy.aliyun.com//mobile#/create?chargeType=PrePaid&regionId=";

    public static final String ECS_PRE_INSTANCE_DETAIL_WEEX_URL =
            "https://market.wapa.taobao.com/app/aliyunapp-console/cloudmonitor/pages/monitor?wh_weex=true";
    public static final String ECS_INSTANCE_DETAIL_WEEX_URL =
            "https://app.aliyun.com/app/aliyunapp-console/cloudmonitor/pages/monitor?wh_weex=true";

    public static final String ECS_PLUGIN_ID = "1";

    public static Map<String, DescribeRegionsResult.Region> ecsRegionMap = new HashMap<String, DescribeRegionsResult.Region>();

    /**
     * Builds "<region local name> <zone prefix><ZONE>" by cutting the region ID plus one separator
     * off the zone ID; e.g. regionId "ab-x", zoneId "ab-x-b" gives substring(5) = "b", shown as
     * "B". An empty regionId or zoneId gives "".
     */
    public static String getEcsZone(Context context, String regionId, String zoneId) {
        if (TextUtils.isEmpty(regionId) || TextUtils.isEmpty(zoneId)) {
            return "";
        }
        try {
            loadEcsRegions();
            // A zoneId shorter than regionId plus one character throws here and the catch returns
            // the bare regionId; a zoneId exactly one character longer gives an empty zone.
            String zone = zoneId.substring(regionId.length() + 1);
            DescribeRegionsResult.Region region = ecsRegionMap.get(regionId);
            if (TextUtils.isEmpty(zone)) {
                return region != null ? region.localName : regionId;
            }
            // An unknown region falls back to the raw regionId in place of its local name.
            return region != null ? region.localName + " " + context.getResources().getString(R.string.ecs_instance_zone_prefix) + zone.toUpperCase() :
                    regionId + " " + context.getResources().getString(R.string.ecs_instance_zone_prefix) + zone.toUpperCase();
        } catch (Exception e) {
            return regionId;
        }
    }

    public static DescribeRegionsResult.Region getRegion(String regionId) {
        loadEcsRegions();
        // Returns null when no region is known from memory or cache, or when regionId is empty or
        // unmatched.
        if (EcsConst.ecsRegionMap == null || EcsConst.ecsRegionMap.size() == 0) {
            return null;
        }
        if (!TextUtils.isEmpty(regionId)) {
            return EcsConst.ecsRegionMap.get(regionId);
        }

        return null;
    }

    /**
     * Config map first, then the app cache; once a non-null value is found it is kept in
     * UPDATE_AGREEMENT and later config changes are not read.
     */
    public static String getRenewNotice() {
        if (UPDATE_AGREEMENT == null) {
            if (bizCopyWriting == null) {
                bizCopyWriting = ViperUtils.getValueMap("biz_copywriting");
            }
            if (bizCopyWriting!= null) {
                UPDATE_AGREEMENT = bizCopyWriting.get("ecs_renew_notice");
            }
        }
        if (UPDATE_AGREEMENT == null) {
            UPDATE_AGREEMENT = CacheUtils.app.getString("biz_copywriting:ecs_renew_notice", null);
        }

        return UPDATE_AGREEMENT;
    }

    /**
     * Not memoized: each call reads the config map, and an empty or missing value falls back to
     * the cache with "" as its default.
     */
    public static String getTransitionMessage() {
        if (bizCopyWriting == null) {
            bizCopyWriting = ViperUtils.getValueMap("biz_copywriting");
        }
        String transitionMessage = "";
        if (bizCopyWriting!= null) {
            transitionMessage = bizCopyWriting.get("ecs_transfer_msg_content");
        }
        if (TextUtils.isEmpty(transitionMessage)) {
            transitionMessage = CacheUtils.app.getString("biz_copywriting:ecs_transfer_msg_content", "");
        }
        return transitionMessage;
    }

    public static String getTransitionNotice() {
        if (bizCopyWriting == null) {
            bizCopyWriting = ViperUtils.getValueMap("biz_copywriting");
        }
        String transitionNotice = "";
        if (bizCopyWriting!= null) {
            transitionNotice = bizCopyWriting.get("ecs_transition_notice");
        }
        if (TextUtils.isEmpty(transitionNotice)) {
            // Unlike getTransitionMessage, the cache default here is null, so this method can
            // return null.
            transitionNotice = CacheUtils.app.getString("biz_copywriting:ecs_transition_notice", null);
        }
        return transitionNotice;
    }
}
