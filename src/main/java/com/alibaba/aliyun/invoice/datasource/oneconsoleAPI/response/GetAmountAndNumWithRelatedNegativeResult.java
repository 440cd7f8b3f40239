/*
 * Plain holder for a request id, a long amount, its display text and a count.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class GetAmountAndNumWithRelatedNegativeResult {

    public String RequestId;
    public long CanInvoicedAmount;
    public String CanInvoicedAmountShow;
    public long CanInvoicedNum;

}
