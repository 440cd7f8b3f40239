/*
 * Voucher record holding id, owner, code, amounts, validity times, applicable products and scenes,
 * status and description, all as strings. Three long constants give the status values 0, 1 and 2.
 * The status field itself is a String, so a comparison needs a conversion first: for example,
 * Long.parseLong("1") == VOUCHER_AVAILABLE is true. Every setter except the last stores its value
 * and returns this, so calls can be chained.
 */
package com.alibaba.aliyun.component.datasource.entity.promotion;

/**
 * 代金券
 */
public class VoucherEntity {


    /**
     * Status codes as longs: 0 for expired, 1 for usable and 2 for fully used, matching the values
     * described for the status field.
     */
    public static final long VOUCHER_OVERDUE = 0L;
    public static final long VOUCHER_AVAILABLE = 1L;
    public static final long VOUCHER_BEEN_USED = 2L;

    /**
     * 优惠券ID
     */
    private String id;
    /**
     * 所有人Uid
     */
    private String uid;
    /**
     * 优惠券码
     */
    private String couponNo;
    /**
     * 余额金额
     */
    private String balanceAmount;
    /**
     * 总金额
     */
    private String totalAmount;
    /**
     * 赠送时间,格式'yyyy-MM-dd HH:mm:ss'
     */
    private String giveTime;
    /**
     * 过期时间，格式'yyyy-MM-dd HH:mm:ss'
     */
    private String expiredTime;
    /**
     * 适用产品，多个逗号分隔
     */
    private String product;
    /**
     * 适用场景，多个逗号分隔，可为空
     */
    private String scene;
    /**
     * 0:过期；1：可用；2：已用完
     */
    private String status;
    /**
     * 优惠券描述
     */
    private String couponTemplateDesc;

    /**
     * Getters return fields as stored; a field never set is null.
     */
    public String getId() {
        return id;
    }

    /**
     * Chainable setter with no checks; the following setters follow the same pattern up to
     * setStatus.
     */
    public VoucherEntity setId(String id) {
        this.id = id;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public VoucherEntity setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public VoucherEntity setCouponNo(String couponNo) {
        this.couponNo = couponNo;
        return this;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public VoucherEntity setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
        return this;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public VoucherEntity setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public String getGiveTime() {
        return giveTime;
    }

    public VoucherEntity setGiveTime(String giveTime) {
        this.giveTime = giveTime;
        return this;
    }

    /**
     * Returns the raw string; it is not parsed into a date here, so callers must parse it with the
     * format given on the field.
     */
    public String getExpiredTime() {
        return expiredTime;
    }

    public VoucherEntity setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    /**
     * Returns the comma-separated list unsplit; splitting is left to the caller.
     */
    public String getProduct() {
        return product;
    }

    public VoucherEntity setProduct(String product) {
        this.product = product;
        return this;
    }

    public String getScene() {
        return scene;
    }

    public VoucherEntity setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Returns the status as text; convert it to a long before comparing with the VOUCHER_
     * constants.
     */
    public String getStatus() {
        return status;
    }

    public VoucherEntity setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getCouponTemplateDesc() {
        return couponTemplateDesc;
    }

    /**
     * Returns void, unlike the other setters, so it cannot end or join a chained call.
     */
    public void setCouponTemplateDesc(String couponTemplateDesc) {
        this.couponTemplateDesc = couponTemplateDesc;
    }
}
