/*
 * Price result nested as priceInfo.order, where Order holds a currency plus discount, original and
 * trade prices as floats, alongside a requestId.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

public class EcsDescribePriceResult {
    public PriceInfo priceInfo;
    public String requestId;

    public static class Order {
        public String currency;
        public float discountPrice;
        public float originalPrice;
        public float tradePrice;
    }

    public static class PriceInfo {
        public Order order;
    }
}
