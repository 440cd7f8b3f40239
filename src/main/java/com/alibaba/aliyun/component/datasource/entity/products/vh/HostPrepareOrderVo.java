/*
 * Splits the products of a prepared order into three lists keyed by saleId: oks, dels and nons.
 */
package com.alibaba.aliyun.component.datasource.entity.products.vh;

import java.util.List;

public class HostPrepareOrderVo {

    public List<Ok> oks;

    public List<Del> dels;

    public List<Non> nons;

    public static class Ok {
        public String saleId;
        public String productId;
        public String productName;
        public double money;
        public double originMoney;
        public int period;
        /**
         * Period values the product accepts, beside the currently chosen period.
         */
        public int[] allowedPeriod;
        public String action;

    }

    public static class Del {
        public String saleId;
    }

    public static class Non {
        /**
         * Non entries carry only a saleId and a text reason.
         */
        public String saleId;
        public String reason;
    }

}
