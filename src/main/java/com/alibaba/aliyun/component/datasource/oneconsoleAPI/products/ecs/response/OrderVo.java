/*
 * Describes one order: its type and id, a gmtFrom to gmtTo span kept as longs, a map of brief
 * key/value entries, instance attributes, an untyped misc map, and Finance. Finance keeps totals
 * in Money as doubles, separate from Price, which has float original, discount and trade prices
 * plus a currency string. It holds data only, and nothing here computes or checks any amount.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;

import java.util.Map;

public class OrderVo {

    public static class CommodityInfo {
        public String commodityCode;
        public String commodityName;
    }

    public static class  BriefElement {
        public String  key;
        public String  value;
    }

    public static class Finance {
        public static class Money {
            public double   money;
            public double   saveMoney;
        }

        public static class Price {
            public String   currency;
            public float    originalPrice;
            public float    discountPrice;
            public float    tradePrice;
        }

        public Money    money;
        public Price    price;
    }

    public String       orderType;
    public String       orderId;
    public long         gmtTo;
    public long         gmtFrom;
    public Map<String,BriefElement>  orderBrief;
    public InstanceAttributes         ecsInstanceDetail;
    public Map<Object,Object>    misc;
    public Finance      finance;
}
