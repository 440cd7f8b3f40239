/*
 * Holds a request id and a nested price block whose Order gives original, discount and trade
 * prices as floats, plus a currency code.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class DescribeEipPriceResult {

    public String requestId;
    public PriceInfo priceInfo;

    public static class PriceInfo {
        public Order order;
    }

    /**
     * Prices are floats, so values such as 0.1 are not exact and can show rounding when summed.
     */
    public static class Order {
        public float originalPrice;
        public float discountPrice;
        public float tradePrice;
        public String currency;
    }
}
