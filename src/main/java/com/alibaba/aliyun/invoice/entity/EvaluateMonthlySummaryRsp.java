/*
 * Per-month pair of invoiced and still-invoiceable amounts, with month as text.
 */
package com.alibaba.aliyun.invoice.entity;

public class EvaluateMonthlySummaryRsp {
    public String month;
    public long invoicedAmount;
    public long canInvoiceAmount;
}
