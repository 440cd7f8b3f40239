package com.alibaba.aliyun.invoice.entity;

/**
 * 可开发票金额
 */
public class SumEvaluate {

    /**
     * 可开发票金额
     */
    public long canInvoiceAmount;
    /**
     * 单位：分 ISV可开发票金额
     */
    public long isvCanInvoiceAmount;

}
