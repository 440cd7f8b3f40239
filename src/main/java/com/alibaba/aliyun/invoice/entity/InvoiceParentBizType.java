/*
 * Holds the parentBizType value that marks cloud-market sources.
 */
package com.alibaba.aliyun.invoice.entity;

public class InvoiceParentBizType {
    /**
     * 云市场
     */
    public static final String YUN_MARKET = "YUN_MARKET_ISV";


}
