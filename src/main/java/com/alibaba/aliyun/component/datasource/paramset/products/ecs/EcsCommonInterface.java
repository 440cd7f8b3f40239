/*
 * Builds parameter maps for a shared ECS channel; they have the HashMap shape that
 * EcsCommonRequest and EcsCommonInnerRequest serialize to JSON. Each static builder returns a
 * fresh map keyed by remote field names. The order and price builders branch on the concrete
 * CommodityType subclass, upgrade or downgrade, and write a Commodity entry that holds a JSON
 * object as text. A commodity of any other type, including null, leaves that entry out. No state
 * is shared between calls.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ecs公用通道
 */
public class EcsCommonInterface {
    /**
     * Action names that match the four builders: instance query, package price, bandwidth price
     * and order creation.
     */
    public static String ACTION_DESCRIBEINSTANCES = "DescribeInstances";
    public static String ACTION_DESCRIBEPRICE = "DescribePrice";
    public static String ACTION_DESCRIBEBANDWIDTHPRICE = "DescribeBandwidthPrice";
    public static String ACTION_CREATEORDER = "CreateOrder";

    /**
     * 查询实例列表
     *
     * @param regionId  regionId
     * @param instanceIds 实例id列表
     */
    public static HashMap<String, Object> buildDescribeInstances(String regionId, List<String> instanceIds) {
        // RegionId is always written, even when null, because HashMap accepts null values.
        HashMap<String,Object> params = new HashMap<>();
        params.put("RegionId", regionId);
        // A null or empty list leaves InstanceIds out entirely rather than sending an empty array.
        if (instanceIds != null && instanceIds.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String instanceId : instanceIds) {
                jsonArray.add(instanceId);
            }
            // The ids are stored as JSON text, not as a list: ids a and b become the string
            // ["a","b"].
            params.put("InstanceIds", jsonArray.toString());
        }
        return params;
    }

    /**
     * The caller supplies the order type; ChargeType is always PrePaid and FromApp is always the
     * same fixed marker.
     */
    public static HashMap<String, Object> buildCreateOrder(String orderType, CommodityType commodity){
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderType", orderType);
        params.put("ChargeType", "PrePaid");
        params.put("FromApp", "fromAppNative");

        // The commodity's subclass picks the Commodity layout. instanceIds is looped over without
        // a null check, so it must not be null; it starts as an empty list.
        if(commodity instanceof InstanceUpgradeCommodity){
            InstanceUpgradeCommodity iuc=(InstanceUpgradeCommodity)commodity;
            JSONObject object = new JSONObject();


            JSONArray array = new JSONArray();
            for(String instanceId:iuc.instanceIds){
                array.add(instanceId);
            }
            object.put("InstanceIds", array);
            // Optional fields are added only when set; an empty or null instance type and a null
            // bandwidth are left out rather than sent blank.
            if (!TextUtils.isEmpty(iuc.instanceType)) {
                object.put("InstanceType", iuc.instanceType);
            }
            if (iuc.internetMaxBandwidthOut != null) {
                object.put("InternetMaxBandwidthOut", iuc.internetMaxBandwidthOut);
            }

            // Commodity holds the inner object as serialized JSON text, not as a nested map.
            params.put("Commodity", object.toString());
        }else if(commodity instanceof InstanceDowngradeCommodity){
            // The downgrade layout adds the charge type, the billing period and the reboot time to
            // the upgrade fields.
            InstanceDowngradeCommodity idc=(InstanceDowngradeCommodity)commodity;
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for(String instanceId:idc.instanceIds){
                array.add(instanceId);
            }
            object.put("InstanceIds", array);
            if (!TextUtils.isEmpty(idc.instanceType)) {
                object.put("InstanceType", idc.instanceType);
            }
            if (!TextUtils.isEmpty(idc.internetChargeType)) {
                object.put("InternetChargeType", idc.internetChargeType);
            }
            if (idc.internetMaxBandwidthOut != null) {
                object.put("InternetMaxBandwidthOut", idc.internetMaxBandwidthOut);
            }
            // PeriodType is always written, formed by adding ly to priceUnit: priceUnit Month
            // gives PeriodType Monthly.
            object.put("PeriodType",idc.priceUnit+"ly");
            if (idc.period != null) {
                object.put("Period", idc.period);
            }
            // RebootTime is sent only in orders; buildDescribePrice never writes it.
            if(idc.rebootTime != null){
                object.put("RebootTime",idc.rebootTime);
            }

            params.put("Commodity", object.toString());
        }

        // For a commodity of neither subclass, the map holds just the three top-level entries.
        return params;
    }

    /**
     * 带宽报价
     *
     * @param verbose
     *            是否显示详情
     */
    public static HashMap<String, Object> buildDescribeBandwidthPrice(boolean verbose) {
        // The price is always requested per GB. Verbose is stored as a Boolean here, while
        // buildDescribePrice stores it as the string true or false.
        HashMap<String,Object> params = new HashMap<>();
        params.put("PriceUnit", "GB");
        params.put("Verbose", verbose);
        return params;
    }


    /**
     * 包年包月报价
     *
     * @param orderType   订单类型
     * @param commodity   商品信息
     * @param verbose     是否显示详情
     */
    public static HashMap<String, Object> buildDescribePrice(
            String orderType, CommodityType commodity, boolean verbose) {
        // Uses the same commodity encoding as buildCreateOrder, but without ChargeType, FromApp,
        // PeriodType and RebootTime.
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderType", orderType);
        if(commodity instanceof InstanceUpgradeCommodity) {
        InstanceUpgradeCommodity iuc = (InstanceUpgradeCommodity) commodity;
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        for (String instanceId : iuc.instanceIds) {
            array.add(instanceId);
        }
        object.put("InstanceIds", array);
        if (!TextUtils.isEmpty(iuc.instanceType)) {
            object.put("InstanceType", iuc.instanceType);
        }
        if (iuc.internetMaxBandwidthOut != null) {
            object.put("InternetMaxBandwidthOut", iuc.internetMaxBandwidthOut);
        }
        params.put("Commodity", object.toString());
    }else if(commodity instanceof InstanceDowngradeCommodity){
        InstanceDowngradeCommodity idc = (InstanceDowngradeCommodity)commodity;
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        for(String instanceId:idc.instanceIds){
            array.add(instanceId);
        }
        object.put("InstanceIds", array);
        if (!TextUtils.isEmpty(idc.instanceType)) {
            object.put("InstanceType", idc.instanceType);
        }
        if (!TextUtils.isEmpty(idc.internetChargeType)) {
            object.put("InternetChargeType", idc.internetChargeType);
        }
        if (idc.internetMaxBandwidthOut != null) {
            object.put("InternetMaxBandwidthOut", idc.internetMaxBandwidthOut);
        }
        // Unlike the order builder, this puts the price unit as given under PriceUnit instead of
        // deriving a PeriodType.
        object.put("PriceUnit", idc.priceUnit);
        if (idc.period != null) {
            object.put("Period", idc.period);
        }
        params.put("Commodity", object.toString());
    }
        // Verbose is added after the commodity branch, so it is present for every commodity,
        // including null.
        params.put("Verbose", String.valueOf(verbose));
        return params;
    }

    /**
     * 商品信息
     */
    public abstract static class CommodityType {

    }

    /**
     * 升配信息
     */
    public static class InstanceUpgradeCommodity extends CommodityType {
        /**
         * Read by both commodity builders; with an untouched instanceIds list, the result is an
         * empty InstanceIds array.
         */
        public List<String> instanceIds = new ArrayList<String>();
        public String instanceType;
        public Integer internetMaxBandwidthOut;
    }
    /**
     * 降配信息
     */
    public static class InstanceDowngradeCommodity extends CommodityType {
        public List<String> instanceIds = new ArrayList<String>();
        public String instanceType;
        public String internetChargeType;
        public Integer internetMaxBandwidthOut;
        /**
         * priceUnit becomes PeriodType in orders and PriceUnit in price queries; period, bandwidth
         * and rebootTime are sent only when non-null.
         */
        public String priceUnit;
        public Integer period;
        public String rebootTime;

    }

}
