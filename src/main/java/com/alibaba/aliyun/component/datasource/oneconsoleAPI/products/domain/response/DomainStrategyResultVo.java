/*
 * Holds pricing and option data for one domain action. Allowed periods and amounts are int arrays,
 * IDC and OS choices are maps, and price figures and strategies sit beside them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;
import java.util.Map;

public class DomainStrategyResultVo {

    public Map<String, String> allowedIdc;
    public List<Strategy> strategies;
    public Map<String, String> allowedOs;
    public int period;
    /**
     * Uses C-style array declarations; nothing here initializes the arrays, so they can be null.
     */
    public int allowedPeriod[];
    public String periodUnit;
    public int allowedPeriodWithPrice[];
    public int allowedAmount[];
    public String moneyResult;
    public double money;
    public double saveMoney;
    public String productId;
    public String productName;
    public String classId;
    public String domainName;
    public String action;
    public int amount;

    public static class Strategy {

        public String strategyId;
        public String description;
    }
}
