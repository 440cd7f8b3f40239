/*
 * Holds a request id and a PriceInfo block with a Rules wrapper and an Order. The Order holds
 * float totals and currency, a SubOrders wrapper listing SubOrder entries per instance id, and a
 * RuleIdSet of id strings; each SubOrder has its own prices and RuleIdSet. Every field is public
 * and left as filled by outside code.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import java.util.List;

/**
 * 询价返回结果
 */
public class DescribePriceResult {

    public String requestId;
    /**
     * The qualified name points to this class's nested PriceInfo, not the like-named one in
     * DescribePriceMultiInstance.
     */
    public DescribePriceResult.PriceInfo priceInfo;

    // 订单价格信息
    public static class PriceInfo {
        public Rules rules;
        public Order order;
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

    // 订单价格信息
    public static class Order {
        /*一个或多个子订单的价格信息*/
        public SubOrders subOrders;
        /*原价*/
        public float originalPrice;
        /*折扣*/
        public float discountPrice;
        /*交易价格*/
        public float tradePrice;
        /*货币*/
        public String currency;
        /**
         * Holds a list of id strings inside a one-field wrapper, null when absent.
         */
        public RuleIdSet ruleIdSet;
    }

    // 子订单的价格信息
    public static class SubOrder {
        /*子订单价格对应的实例 ID*/
        public String instanceId;
        /*原价*/
        public float originalPrice;
        /*折扣*/
        public float discountPrice;
        /*交易价格*/
        public float tradePrice;
        /**
         * Each sub-order carries its own id list, apart from the order-level one.
         */
        public RuleIdSet ruleIdSet;
    }

    // 一个或多个子订单的价格信息
    public static class SubOrders {
        public List<SubOrder> subOrder;
    }

    /**
     * Wrapper whose only field is a list of id strings.
     */
    public static class RuleIdSet {
        public List<String> ruleId;

    }

}
