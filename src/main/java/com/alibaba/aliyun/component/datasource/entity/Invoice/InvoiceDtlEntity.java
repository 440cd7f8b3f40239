/*
 * Plain data holder for one charge detail line: ids, a creation timestamp, an amount and an extra
 * info string.
 */
package com.alibaba.aliyun.component.datasource.entity.Invoice;

public class InvoiceDtlEntity {
    /**
     * "gmtCreate": 1400279278000,
     * "outBizId": "20140517151438770000000012585622",
     * "bizId": 12585622,
     * "termAmount": 6919300,
     */
    public Long bizId;
    public Long gmtCreate;
    public String outBizId;
    public Long termAmount; //扣费明细
    public String extendInfo;
}
