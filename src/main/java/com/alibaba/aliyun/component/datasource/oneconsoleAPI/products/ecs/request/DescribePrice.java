/*
 * Builds a DescribePrice request whose commodity field is JSON text describing what to price. Each
 * setter targets one order kind: a temporary bandwidth upgrade, an instance downgrade, a renewal,
 * or an upgrade. The setters all write the same commodity field, so the last one that runs decides
 * the request. The three setters taking an object return without writing when given null, while
 * setRenewCommodity always writes.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.OrderParam;
import com.alibaba.android.utils.text.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescribePrice extends CommonOneConsoleInterface {

    public String region;
    public Boolean verbose;
    /**
     * JSON text filled by one of the set...Commodity methods rather than assigned directly.
     */
    public String commodity;
    public String orderType;
    public String regionId;

    @Override
    public String apiName() {
        return "DescribePrice";
    }

    @Override
    public String product() {
        return "ecs20160314";
    }


    /**
     * Prices a temporary bandwidth upgrade for one instance. The single instance id is wrapped in
     * a one-element list so the InstanceIds key always holds an array. The outbound bandwidth is
     * passed through as given, and the start and end times are converted from longs to text by
     * TimeUtils before the map is serialized.
     */
    public void setBandWidthUpgradeCommodity(OrderParam.TempBwUp4Inst bandWidthUpgradeCommodity) {
        if (bandWidthUpgradeCommodity == null) {
            return;
        }
        Map<String, Object> commodity = new HashMap<>();

        // Double-brace initialization creates an anonymous ArrayList subclass holding just this
        // one id.
        List<String> instanceIds = new ArrayList<String>() {{
            add(bandWidthUpgradeCommodity.instanceId);
        }};
        commodity.put("InstanceIds", instanceIds);
        commodity.put("InternetMaxBandwidthOut", bandWidthUpgradeCommodity.inetMaxBwOut);
        commodity.put("StartTime", TimeUtils.parseLongToTimeHHMMSS(bandWidthUpgradeCommodity.startTime));
        commodity.put("EndTime", TimeUtils.parseLongToTimeHHMMSS(bandWidthUpgradeCommodity.endTime));
        this.commodity = JSON.toJSONString(commodity);
    }

    /**
     * Prices a downgrade for a set of instances. InstanceIds is always written and needs a
     * non-null instanceIds collection, since the loop walks it directly. InstanceType and
     * InternetChargeType are added only when non-empty, and bandwidth and Period only when
     * non-null, so unchanged settings stay out of the JSON. PriceUnit is put on every call without
     * a check.
     */
    public void setDowngradeCommodity(EcsCommonConst.InstanceDowngradeCommodity downgradeCommodity) {
        if (downgradeCommodity == null) {
            return;
        }
        JSONObject commodity = new JSONObject();
        JSONArray jsInstanceIds = new JSONArray();
        for (String instanceId : downgradeCommodity.instanceIds) {
            jsInstanceIds.add(instanceId);
        }
        commodity.put("InstanceIds", jsInstanceIds);
        if (!TextUtils.isEmpty(downgradeCommodity.instanceType)) {
            commodity.put("InstanceType", downgradeCommodity.instanceType);
        }
        if (!TextUtils.isEmpty(downgradeCommodity.internetChargeType)) {
            commodity.put("InternetChargeType", downgradeCommodity.internetChargeType);
        }
        if (downgradeCommodity.internetMaxBandwidthOut != null) {
            commodity.put("InternetMaxBandwidthOut", downgradeCommodity.internetMaxBandwidthOut);
        }
        commodity.put("PriceUnit", downgradeCommodity.priceUnit);
        if (downgradeCommodity.period != null) {
            commodity.put("Period", downgradeCommodity.period);
        }
        this.commodity = commodity.toString();
    }

    /**
     * Prices a renewal of the given instances for period units. chargeUnit is matched ignoring
     * case: "weekly" maps to Week, "Monthly" to Month, and anything else, including null or an
     * unknown word such as "Daily", falls through to Year. Period is written as given, with no
     * range check.
     */
    public void setRenewCommodity(List<String> renewInstanceIds, String chargeUnit, int period) {
        HashMap<String, Object> commodity = new HashMap<>();
        commodity.put("InstanceIds", renewInstanceIds);
        commodity.put("Period", period);
        if ("Weekly".equalsIgnoreCase(chargeUnit)) {
            commodity.put("PriceUnit", "Week");
        } else if ("Monthly".equalsIgnoreCase(chargeUnit)) {
            commodity.put("PriceUnit", "Month");
        } else {
            commodity.put("PriceUnit", "Year");
        }
        this.commodity = JSON.toJSONString(commodity);
    }

    /**
     * Prices an upgrade: all ids go into InstanceIds, which needs a non-null instanceIds
     * collection, then InstanceType is added only when non-empty and bandwidth only when non-null.
     * Unlike the downgrade setter, no price unit, period or charge type is written.
     */
    public void setUpdateCommodity(EcsCommonConst.InstanceUpgradeCommodity updateCommodity) {
        if (updateCommodity == null) {
            return;
        }
        JSONObject commodity = new JSONObject();
        JSONArray jsInstanceIds = new JSONArray();
        for (String instanceId : updateCommodity.instanceIds) {
            jsInstanceIds.add(instanceId);
        }
        commodity.put("InstanceIds", jsInstanceIds);
        if (!TextUtils.isEmpty(updateCommodity.instanceType)) {
            commodity.put("InstanceType", updateCommodity.instanceType);
        }
        if (updateCommodity.internetMaxBandwidthOut != null) {
            commodity.put("InternetMaxBandwidthOut", updateCommodity.internetMaxBandwidthOut);
        }
        this.commodity = commodity.toString();
    }
}
