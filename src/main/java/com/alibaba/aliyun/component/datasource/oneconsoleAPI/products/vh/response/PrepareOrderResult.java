/*
 * Holds the outcome of preparing an order as three lists, each entry carrying a saleId. Ok entries
 * add the original and current price, the period and the allowed periods; Del entries hold only
 * the saleId; Non entries add a reason.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response;

import java.util.List;

public class PrepareOrderResult {

    public List<Del> dels;
    public List<Non> nons;
    public List<Ok> oks;

    public static class Ok {

        public double originMoney;//原价
        public double money;
        public String productName;
        public int period;
        public String productId;
        public String saleId;
        public String action;
        public int[] allowedPeriod;//可选择的周期
    }

    public static class Del {
        public String saleId;
    }

    public static class Non {
        public String saleId;
        public String reason;
    }
}
