/*
 * Helpers for WAF screens: endpoint name normalisation, the fixed list of two selectable regions,
 * and version display names. getVersion fills the shared static versionCache from the "app_waf"
 * config on first use. It falls back to getVersionLabel's built-in table when a key is missing or
 * empty. getEndPoint and getEndPointNew map the old and new names of the same two endpoints onto
 * one form each, passing any other value through unchanged.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.WafRegionResult;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WafCommonConst {

    /**
     * The old and new names come in pairs: "cn" pairs with "cn-hangzhou", and "cn-hongkong" pairs
     * with "ap-southeast-1". Both endpoint methods rely on this pairing.
     */
    public static String ENDPOINT_CN = "cn";
    public static String ENDPOINT_CN_NEW ="cn-hangzhou";
    public static String ENDPOINT_ABROAD = "cn-hongkong";
    public static String ENDPOINT_ABROAD_NEW = "ap-southeast-1";
    public static final int TYPE_PREPAID = 1;
    public static final int TYPE_POSTPAID = 2;

    // version key -> display name, loaded from the "app_waf" config
    public static Map<String, String> versionCache = new HashMap<>();

    // built-in display names, used when the config has no entry
    public static String getVersionLabel(String eeLabel) {
        // Null or empty keys and any key not in the switch give an empty string, so callers can't
        // tell an unknown key from an empty one.
        if (TextUtils.isEmpty(eeLabel)) {
            return "";
        }
        // Keys are matched case-sensitively, and several keys share one label; for example,
        // "version_basic_free", "version_basic" and "version_qudao_1" all give the same text.
        switch (eeLabel) {
            case "version_basic_free":
            case "version_basic":
                return "基础版";
            case "version_pro":
                return "国际站买海外高级版";
            case "version_pro_china":
                return "国际站买国内高级版";
            case "version_business":
                return "国际站买海外企业版";
            case "version_enterprise":
                return "国际站买海外旗舰版";
            case "version_777":
                return "777旗舰版";
            case "version_7":
                return "反侵入定制版";
            case "version_exclusive":
                return "国际站买海外虚拟独享集群版本";
            case "version_exclusive_china":
                return "国际站买国内虚拟独享集群版本";
            case "version_qudao_2":
                return "高级版";
            case "version_qudao_3":
                return "企业版";
            case "version_pro_asia":
                return "国内站买海外高级版";
            case "version_business_asia":
                return "国内站买海外企业版";
            case "version_share_vm":
                return "共享虚拟主机定制版";
            case "version_6":
                return "云解析定制版";
            case "version_hybrid_cloud_standard_asia":
            case "version_hybrid_cloud_standard":
                return "混合云独享版";
            case "version_1":
                return "专业版";
            case "version_mayiyun_1":
                return "蚂蚁云高级版";
            case "version_enterprise_asia":
                return "国内站买海外旗舰版";
            case "version_exclusive_cluster":
                return "虚拟独享集群版本";
            case "version_2":
                return "增强版";
            case "version_5":
                return "旗舰版";
            case "version_3":
                return "高级版";
            case "version_mayiyun_2":
                return "蚂蚁云企业版";
            case "version_exclusive_cluster_asia":
                return "国内买海外独享版";
            case "version_4":
                return "企业版";
            case "version_mayiyun_3":
                return "蚂蚁增强版";
            case "version_basic_advanced":
                return "基础进阶版";
            case "version_business_china":
                return "国际站买国内企业版";
            case "version_enterprise_china":
                return "国际站买国内旗舰版";
            case "version_proprietary_business":
                return "专有云旗舰版";
            case "version_basic_preferential":
                return "基础普惠版";
            case "version_qudao_2_commission":
                return "渠道定制高级版";
            case "version_qudao_3_commission":
                return "渠道定制企业版";
            case "version_qudao_1":
                return "基础版";
            case "version_zhengwu":
                return "政务版";
            case "version_elastic_bill":
                return "后付费基础版";
            case "version_elastic_bill_advanced":
                return "后付费高级版";
            case "version_cdn_cn_1":
                return "CDN合作版本";
        }
        return "";
    }


    /**
     * Normalises to the old names, ignoring case: empty gives "cn", either mainland name gives
     * "cn", and either overseas name gives "cn-hongkong". For example, "AP-SOUTHEAST-1" gives
     * "cn-hongkong", while "us-west-1" is returned as is.
     */
    public static String getEndPoint( String start) {
        if (TextUtils.isEmpty(start)) {
            return ENDPOINT_CN;
        }
        if (start.equalsIgnoreCase(ENDPOINT_CN) || start.equalsIgnoreCase(ENDPOINT_CN_NEW)) {
            return ENDPOINT_CN;
        } else if (start.equalsIgnoreCase(ENDPOINT_ABROAD) || start.equalsIgnoreCase(ENDPOINT_ABROAD_NEW)) {
            return ENDPOINT_ABROAD;
        }
        return start;
    }

    /**
     * Uses the same matching as getEndPoint but returns the new names: empty or either mainland
     * name gives "cn-hangzhou", and either overseas name gives "ap-southeast-1". Other values pass
     * through unchanged.
     */
    public static String getEndPointNew( String start) {
        if (TextUtils.isEmpty(start)) {
            return ENDPOINT_CN_NEW;
        }
        if (start.equalsIgnoreCase(ENDPOINT_CN) || start.equalsIgnoreCase(ENDPOINT_CN_NEW)) {
            return ENDPOINT_CN_NEW;
        } else if (start.equalsIgnoreCase(ENDPOINT_ABROAD) || start.equalsIgnoreCase(ENDPOINT_ABROAD_NEW)) {
            return ENDPOINT_ABROAD_NEW;
        }
        return start;
    }

    /**
     * Builds a new two-entry list on each call, mainland first and then overseas, both displayed,
     * with their regions set to the new endpoint names. The names are read from string resources
     * through AppContext, so its instance must exist.
     */
    public static List<WafRegionResult.WafRegion> getRegions() {
        List<WafRegionResult.WafRegion> regions = new ArrayList<>();
        WafRegionResult.WafRegion wr = new WafRegionResult.WafRegion();
        wr.display = true;
        wr.region = ENDPOINT_CN_NEW;
        wr.name = AppContext.getInstance().getString(R.string.waf_region_mainland);
        regions.add(wr);

        WafRegionResult.WafRegion wr2 = new WafRegionResult.WafRegion();
        wr2.display = true;
        wr2.region = ENDPOINT_ABROAD_NEW;
        wr2.name = AppContext.getInstance().getString(R.string.waf_region_aboard);
        regions.add(wr2);
        return regions;
    }

    public static String getVersion(String original) {
        String value = null;
        // The config is read only while the cache is empty. If the read fails or finds no
        // versionList, the cache stays empty and the next call reads it again.
        if (versionCache.size() == 0) {
            try {
                JSONObject waf = ViperUtils.getValueJSONObject("app_waf");
                if (waf != null) {
                    JSONObject versions = waf.getJSONObject("versionList");
                    if (versions != null) {
                        for (Map.Entry<String, Object> map : versions.entrySet()) {
                            // Keys and values are stored as strings, so a non-string config value
                            // is kept in its string form.
                            versionCache.put(map.getKey().toString(), map.getValue().toString());
                        }
                    }
                }
            } catch (Exception e) {
            }
            value = versionCache.get(original);
        } else {
            value = versionCache.get(original);
        }
        // A config entry wins over the built-in table. A missing or empty config value falls back
        // to getVersionLabel; for example, "version_4" with no config entry gives the built-in
        // label.
        if (TextUtils.isEmpty(value)) {
            return getVersionLabel(original);
        } else {
            return value;
        }
    }
}
