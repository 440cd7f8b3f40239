/*
 * Holds a request id and a PriceInfo block grouping a Rules wrapper, an Order with float prices
 * and currency, and a PriceWarning carrying a code and message. All fields are public and none is
 * set here.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import java.util.List;

/**
 * 询价返回结果
 */
public class DescribePriceMultiInstance {
    public String requestId;
    /**
     * The qualified name points to the nested PriceInfo of this class, not the one in
     * DescribePriceResult.
     */
    public DescribePriceMultiInstance.PriceInfo priceInfo;

    // 订单价格信息
    public static class PriceInfo {
        public Rules rules;
        public Order order;
        public PriceWarning priceWarning;
    }

    /**
     * Wrapper whose only field is the rule list, null when absent.
     */
    public static class Rules
    {
        public List<Rule> rule;

    }

    // 规则
    public static class Rule {
        /*规则ID*/
        public String ruleId;
        /*名称*/
        public String name;
        /*标题*/
        public String title;
    }

    public static class Order {
        /*原价*/
        public float originalPrice;
        /*折扣*/
        public float discountPrice;
        /*交易价格*/
        public float tradePrice;
        /*货币*/
        public String currency;
    }

    /**
     * A code and message pair; both stay null when no warning is filled in.
     */
    public static class PriceWarning {
        public String code;
        public String msg;
    }

}
