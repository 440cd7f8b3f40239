/*
 * Pricing result for one product: price, period and amount options, allowed Os and Idc maps, saved
 * money and a strategy list.
 */
package com.alibaba.aliyun.component.datasource.entity.products.vh;

import java.util.List;
import java.util.Map;

public class HostStrategyResultVo {
    public String productId;
    public String classId;
    public String productName;
    public double money;
    public int period;
    public String periodUnit;
    public String action;
    public int[] allowedPeriod;
    public int[] allowedPeriodWithPrice;
    public int amount;
    public String moneyResult;

    /**
     * Maps are keyed and valued by strings, as delivered in the response.
     */
    public Map<String, String> allowedOs;
    public Map<String, String> allowedIdc;
    public int[] allowedAmount;

    public double saveMoney;

    public List<Strategy> strategies;

    /**
     * Strategy holds only an id and a description.
     */
    public static class Strategy {
        String strategyId;
        String description;
    }

}
