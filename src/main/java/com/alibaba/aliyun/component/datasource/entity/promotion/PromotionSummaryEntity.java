/*
 * Promotion totals for one account, with order, expected and rebate amounts kept as strings.
 * Unlike PromotionEntity, its setters return void, so calls cannot be chained.
 */
package com.alibaba.aliyun.component.datasource.entity.promotion;

public class PromotionSummaryEntity {
    private String uid;
    private String aliuid;
    private String orderAmount;
    private String expectAmount;
    private String rebateAmount;

    /**
     * Accessors return stored strings unchanged; a field never set returns null, and amount values
     * are not parsed or checked here.
     */
    public String getAliuid() {
        return aliuid;
    }

    public void setAliuid(String aliuid) {
        this.aliuid = aliuid;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getExpectAmount() {
        return expectAmount;
    }

    public void setExpectAmount(String expectAmount) {
        this.expectAmount = expectAmount;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }
}
