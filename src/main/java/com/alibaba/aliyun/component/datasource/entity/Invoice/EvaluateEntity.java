/*
 * Plain data holder for one billing record with ids, amounts and a remark.
 */
package com.alibaba.aliyun.component.datasource.entity.Invoice;

public class EvaluateEntity {
    public String bizId;
    public Long bizTime;
    public Long canInvoiceAmount;
    public boolean order;
    public String outBizId;
    public Long presentAmount;
    public String remark;
}
