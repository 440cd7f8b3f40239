/*
 * Data structure for one order. It holds the time window, id and type, pricing in a nested Finance
 * object, and a keyed brief of key/value pairs. It also carries free-form extra data that is not
 * part of the order itself, and the instance detail the order concerns.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import java.util.Map;

/**
 * 订单 {@link EcsOrderResult}
 * Order(订单) 关键数据结构
 */
public class EcsOrderVo {
    public long gmtFrom;// 开始时间
    public long gmtTo;//结束时间
    public Map<Object, Object> misc; // 额外的数据（不会下单），可以从这里取到该订单的相关信息
    /**
     * Each map key points to a BriefElement, which repeats a key alongside its value.
     */
    public Map<String, BriefElement> orderBrief; //example {key="", value =""}
    public EcsInstanceDetailEntity ecsInstanceDetail;// 旧结构
    public String orderId;
    public String orderType;
    public Finance finance;

    public static class Finance {
        public Money money;
        public Price price;

        /**
         * Prices are single-precision floats, while Money uses doubles.
         */
        public static class Price {
            public float tradePrice;
            public float originalPrice;
            public String currency;
            public float discountPrice;
        }

        public static class Money {
            public double money;
            public double saveMoney;
        }
    }

    public static class BriefElement {
        public String key;
        public String value;
    }

    /**
     * Pairs a commodity code with its display name.
     */
    public static class CommodityInfo {//多规格的数据结构
        public String commodityCode;
        public String commodityName;
    }

}
