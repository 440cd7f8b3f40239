/*
 * Holds pricing-strategy data for one product and action as public fields: totals and savings, the
 * chosen period and amount, arrays of allowed amounts and periods, maps of allowed OS and IDC
 * values, and a list of Strategy entries.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response;

import java.util.List;
import java.util.Map;

public class GetStrategyResult {

    public String productId;
    public String action;
    public List<Strategy> strategies;
    public double money;
    public double saveMoney;
    public String moneyResult;
    public int period;
    public String periodUnit;
    public String classId;
    public String productName;
    public int[] allowedAmount;
    public int[] allowedPeriod;
    public int[] allowedPeriodWithPrice;
    public int amount;
    public Map<String, String> allowedOs;
    public Map<String, String> allowedIdc;
    public static class Strategy {
        public String a;
        public String b;
    }
}
