/*
 * Request for the "CreateOrder" API under product "ecs20160314". The commodity field holds a JSON
 * string built by one of four setters (spec upgrade, downgrade, renewal, temporary bandwidth
 * upgrade), each of which replaces any earlier value. setBusinessInfo separately fills
 * businessInfo with a fixed order-source tag. The remaining fields are plain values assigned by
 * the caller.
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

public class CreateOrder extends CommonOneConsoleInterface {

    // region user current region
    public String regionId;
    // region id
    public String region;
    // 资源类型
    public String orderType;
    // 计费方式
    public String chargeType;
    // 是否实际创建资源
    public Boolean verbose;
    // 业务相关信息 json字符串
    public String businessInfo;
    // 选购资源信息 json字符串
    public String commodity;
    // 订单入口
    public String fromApp;

    @Override
    public String product() {
        return "ecs20160314";
    }

    @Override
    public String apiName() {
        return "CreateOrder";
    }

    /**
     * Always yields {"mobile_order_source":"fromAppNative"}.
     */
    public void setBusinessInfo() {
        Map<String, String> data = new HashMap<>();
        data.put("mobile_order_source", "fromAppNative");
        businessInfo = JSON.toJSONString(data);
    }

    /**
     * A null argument leaves commodity unchanged; otherwise instanceIds must be non-null, since it
     * is iterated directly. CanMigrateAcrossZone is always written.
     */
    public void setUpdateCommodity(EcsCommonConst.InstanceUpgradeCommodity instanceUpdate) {
        if (instanceUpdate == null) {
            return;
        }
        JSONObject data = new JSONObject();
        JSONArray instanceIds = new JSONArray();
        for (String id : instanceUpdate.instanceIds) {
            instanceIds.add(id);
        }
        data.put("InstanceIds", instanceIds);
        if (!TextUtils.isEmpty(instanceUpdate.instanceType)) {
            data.put("InstanceType", instanceUpdate.instanceType);
        }
        if (instanceUpdate.internetMaxBandwidthOut != null) {
            data.put("InternetMaxBandwidthOut", instanceUpdate.internetMaxBandwidthOut);
        }
        if (instanceUpdate.isChangeBandwidthType) {
            data.put("BandwidthConvertToPayByBandwidth", true);
        }
        data.put("CanMigrateAcrossZone", instanceUpdate.CanMigrateAcrossZone);
        // Three outcomes: reboot with a time sends RebootTime, reboot without a time sends
        // AutoReboot=true, and no reboot sends AutoReboot=false.
        if (instanceUpdate.isReboot) {
            // 指定重启时间
            if (instanceUpdate.rebootTime != null) {
                data.put("RebootTime", instanceUpdate.rebootTime);
            } else {
                // 立即重启
                data.put("AutoReboot", true);
            }
        } else {
            data.put("AutoReboot", false);
        }
        commodity = data.toString();
    }

    /**
     * Unlike the upgrade setter there is no null guard, so both the argument and its instanceIds
     * must be non-null. No AutoReboot key is ever sent here.
     */
    public void setDowngradeCommodity(EcsCommonConst.InstanceDowngradeCommodity instanceDowngrade) {
        JSONObject data = new JSONObject();
        JSONArray instanceIds = new JSONArray();
        for (String id : instanceDowngrade.instanceIds) {
            instanceIds.add(id);
        }
        data.put("InstanceIds", instanceIds);
        // InstanceType
        if (!TextUtils.isEmpty(instanceDowngrade.instanceType)) {
            data.put("InstanceType", instanceDowngrade.instanceType);
        }

        // internetChargeType
        if (!TextUtils.isEmpty(instanceDowngrade.internetChargeType)) {
            data.put("InternetChargeType", instanceDowngrade.internetChargeType);
        }

        // InternetMaxBandwidthOut
        if (instanceDowngrade.internetMaxBandwidthOut != null) {
            data.put("InternetMaxBandwidthOut", instanceDowngrade.internetMaxBandwidthOut);
        }

        // 周期类型
        data.put("PeriodType", instanceDowngrade.priceUnit + "ly");
        // period
        if (instanceDowngrade.period != null) {
            data.put("Period", instanceDowngrade.period);
        }

        // 重启时间
        if (instanceDowngrade.rebootTime != null) {
            data.put("RebootTime", instanceDowngrade.rebootTime);
        }

        data.put("CanMigrateAcrossZone", instanceDowngrade.CanMigrateAcrossZone);
        this.commodity = data.toString();
    }

    /**
     * Collects every non-empty instanceId into one InstanceIds list. Any exception, such as a null
     * list or a non-String instanceId, is swallowed and leaves commodity unchanged.
     */
    public void setRenewalCommodity(List<Map<String, Object>> params) {
        try {
            Map<String, Object> renewal = new HashMap<String, Object>();
            List<String> instanceIds = new ArrayList<String>();
            for (Map<String, Object> param : params) {
                String instanceId = (String) param.get("instanceId");
                if (!TextUtils.isEmpty(instanceId)) {
                    instanceIds.add(instanceId);
                }
                // Overwritten on every map, so the last map wins: [{instanceId:a, period:1},
                // {instanceId:b, period:3}] gives InstanceIds [a,b] and Period 3.
                renewal.put("Period", param.get("period"));
                renewal.put("PeriodType", param.get("periodType"));
            }
            renewal.put("InstanceIds", instanceIds);
            commodity = JSON.toJSONString(renewal);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a single-instance upgrade; a null argument leaves commodity unchanged. The anonymous
     * ArrayList subclass adds bwUp.instanceId in its initializer, which is allowed because bwUp is
     * never reassigned.
     */
    public void setBandWidthUpgradeCommodity(OrderParam.TempBwUp4Inst bwUp) {
        if (bwUp == null) {
            return;
        }
        Map<String, Object> ecsUpgrade = new HashMap<String, Object>();
        ecsUpgrade.put("InstanceIds", new ArrayList<String>() {{
            add(bwUp.instanceId);
        }});
        ecsUpgrade.put("InternetMaxBandwidthOut", bwUp.inetMaxBwOut);
        ecsUpgrade.put("StartTime", TimeUtils.parseLongToTimeHHMMSS(bwUp.startTime));
        ecsUpgrade.put("EndTime", TimeUtils.parseLongToTimeHHMMSS(bwUp.endTime));
        commodity = JSON.toJSONString(ecsUpgrade);
    }

}
