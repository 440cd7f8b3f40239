/*
 * Represents one voucher from the coupon listing. Every field, including status and both dates, is
 * stored as a string behind a getter and a setter. Each setter except setCouponTemplateDesc
 * returns this, so an entity can be filled in one chained expression.
 */
package com.alibaba.aliyun.module.mine.datasource.entity;

/**
 * mtop.aliyun.mobile.huijin.listCoupons
 * 代金券列表
 */

public class VoucherEntity {

    //代金券是否可用
    public static final long VOUCHER_AVAILABLE = 1L;
    //代金券已经被使用
    public static final long VOUCHER_BEEN_USED = 2L;
    //代金券过期
    public static final long VOUCHER_OVERDUE = 0L;

    /**
     * The only constructor; all fields start null and are filled in through the setters.
     */
    public VoucherEntity() {
    }

    /**
     * 现金券ID
     */
    private String id;
    /**********
     * 用户ID
     **************/
    private String uid;
    /**
     * 现金券编码
     */
    private String couponNo;

    /**
     * 余额
     */
    private String balanceAmount;

    /**
     * 总金额
     */
    private String totalAmount;

    /**
     * 生效日期
     */
    private String giveTime;

    /**
     * 过期日期
     */
    private String expiredTime;

    /**
     * 产品
     */
    private String product;

    /**
     * 使用场景
     */
    private String scene;

    /**
     * 1可用，2已使用，0过期
     */
    private String status;

    /**
     * 优惠券模版描述
     */
    private String couponTemplateDesc;

    /**
     * Fields are private here, unlike the public-field entities beside it, so reads go through
     * these getters.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the same instance so calls chain, e.g. new VoucherEntity().setId(a).setStatus(b).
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

    public String getExpiredTime() {
        return expiredTime;
    }

    public VoucherEntity setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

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
     * Status is a string while the VOUCHER_* constants are longs, so comparing them needs a parse
     * first, e.g. "1" becomes 1L for VOUCHER_AVAILABLE.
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
     * Returns void, unlike the other setters, so it can only end a chain and cannot sit in the
     * middle of one.
     */
    public void setCouponTemplateDesc(String couponTemplateDesc) {
        this.couponTemplateDesc = couponTemplateDesc;
    }
}
