/*
 * Sorts sale items into three lists: nons with a reason, dels with only a saleId, and oks with
 * price, period and strategy data. Every entry is keyed by saleId.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.math.BigDecimal;
import java.util.List;

public class DomainPrepareOrderResult {

    public List<Non> nons;
    public List<Del> dels;
    public List<Ok> oks;

    public static class Strategy {
        public String strategyId;
        public String description;
    }

    public static class Non {
        public String saleId;
        public String reason;
    }

    public static class Del {
        public String saleId;
    }

    public static class Ok {
        public String saleId;
        public String action;
        public String pmt;
        public String productId;
        /**
         * Stored next to maxPeriod; nothing here clamps one to the other.
         */
        public int period;
        public int maxPeriod;
        public double money;
        public List<Strategy> strategies;
        public List<Couponlist> matchedCouponList;
        /**
         * Boxed, so it can be null, whereas the int fields default to 0.
         */
        public Integer tradeMark;

    }

    public static class Couponlist {
        public String promotionName;
        public String promotionCode;
        public Long promotionId;
        /**
         * Coupon money uses BigDecimal while Ok.money is a double, so combining them needs an
         * explicit conversion.
         */
        public BigDecimal promotionSaveMoney;
        public BigDecimal amount;
        public BigDecimal frozenAmount;
        public BigDecimal usedAmount;
        public String couponTitle;
        public String description;
        public Long couponId;
        public String couponType;
        public Boolean selected;
    }
}
