/*
 * Promotion record holding order, amount and time fields as plain strings. Each field has a getter
 * and a setter. Every setter stores its value as given and returns this, so a record can be filled
 * in one chained expression, such as new PromotionEntity().setOrderId(a).setOrderAmount(b). No
 * setter parses or checks its input, so amounts and times stay as strings. Getters return null for
 * any field that was never set.
 */
package com.alibaba.aliyun.component.datasource.entity.promotion;

/**
 * 推广信息
 */
public class PromotionEntity {
    /**
     * Every field is a String and defaults to null. Amount fields are not numbers here, so sums or
     * comparisons need parsing by the caller, and time fields carry no format rule in this class.
     */
    private String usedAlikp;
    private String usedAliuid;
    private String uid;
    private String usedTime;
    private String expectTime;
    private String rebateTime;
    private String orderId;
    private String orderAmount;
    private String expectAmount;
    private String rebateAmount;
    private String usedAvatar;

    public String getUsedAliuid() {
        return usedAliuid;
    }

    /**
     * Returns this rather than void so calls can be chained; the same holds for each setter below.
     */
    public PromotionEntity setUsedAliuid(String usedAliuid) {
        this.usedAliuid = usedAliuid;
        return this;
    }

    public String getUsedAlikp() {
        return usedAlikp;
    }

    public PromotionEntity setUsedAlikp(String usedAlikp) {
        this.usedAlikp = usedAlikp;
        return this;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public PromotionEntity setUsedTime(String usedTime) {
        this.usedTime = usedTime;
        return this;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public PromotionEntity setExpectTime(String expectTime) {
        this.expectTime = expectTime;
        return this;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public PromotionEntity setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public PromotionEntity setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public PromotionEntity setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
        return this;
    }

    public String getExpectAmount() {
        return expectAmount;
    }

    public PromotionEntity setExpectAmount(String expectAmount) {
        this.expectAmount = expectAmount;
        return this;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public PromotionEntity setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public PromotionEntity setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUsedAvatar() {
        return usedAvatar;
    }

    /**
     * Last setter in the chain. It stores the value without checks, like the others.
     */
    public PromotionEntity setUsedAvatar(String usedAvatar) {
        this.usedAvatar = usedAvatar;
        return this;
    }
}
