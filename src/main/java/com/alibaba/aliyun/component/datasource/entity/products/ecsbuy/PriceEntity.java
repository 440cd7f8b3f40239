package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The price answer of an ECS buy enquiry: the order's price and, when the bandwidth is paid by
 * traffic, the bandwidth's price per unit.
 */
public class PriceEntity {
    public OrderPrice orderPrice;
    public BandwidthPrice bandwidthPrice;

    public OrderPrice getOrderPrice() { return orderPrice; }
    public BandwidthPrice getBandwidthPrice() { return bandwidthPrice; }

    /** Two decimals, or "" for no value. */
    public static String formatFloat2String(Float value) {
        if (value == null) {
            return "";
        }
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static class OrderPrice {
        public Float tradePrice;
        public Float discountPrice;
        public Float originalPrice;

        public Float getTradePrice() { return tradePrice; }
        public Float getDiscountPrice() { return discountPrice; }
        public Float getOriginalPrice() { return originalPrice; }
        public String getTradePriceString() { return formatFloat2String(tradePrice); }
        public String getDiscountPriceString() { return formatFloat2String(discountPrice); }
    }

    public static class BandwidthPrice {
        public Float tradePrice;
        public String unit;

        public Float getTradePrice() { return tradePrice; }
        public String getUnit() { return unit; }
        public String getTradePriceString() { return formatFloat2String(tradePrice); }
    }
}
