/*
 * Holds one voucher's amounts, number, usage guide, status, owner uid, issue and expiry times,
 * product and scene as private strings behind getters. Most setters return this so several can be
 * chained in one expression; setCouponTemplateDesc returns void instead.
 */
package com.alibaba.aliyun.component.datasource.entity.mine;

public class VoucherEntity {
    /**
     * status is stored as a String, so matching it against these long codes takes a conversion,
     * for example comparing "1" with String.valueOf(VOUCHER_AVAILABLE).
     */
    public static final long VOUCHER_AVAILABLE = 1; //优惠券生效
    public static final long VOUCHER_OVERDUE = 0;   //优惠券过期
    public static final long VOUCHER_BEEN_USED = 2; //优惠券已使用

    //优惠券数据结构
    private String balanceAmount; //可用金额
    private String couponNo; //优惠券编号
    private String couponTemplateDesc; //优惠券使用指南
    /**
     * Kept as raw text; nothing in this class parses it into a time or compares it with the
     * current time.
     */
    private String expiredTime; //过期时间
    private String status; //状态（0:过期，1：生效，2.已使用）
    private String totalAmount; //初始金额
    private String uid; //阿里云uid
    private String giveTime; //优惠券发放时间
    private String id;
    private String product;  //优惠券使用产品的类型
    private String scene;  //优惠券使用场景


    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponTemplateDesc() {
        return couponTemplateDesc;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getGiveTime() {
        return giveTime;
    }

    public String getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }

    public String getScene() {
        return scene;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns this, so calls chain, for example new VoucherEntity().setId("7").setStatus("1").
     */
    public VoucherEntity setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
        return this;
    }

    public VoucherEntity setCouponNo(String couponNo) {
        this.couponNo = couponNo;
        return this;
    }

    /**
     * Returns void, so it must be called on its own rather than inside a chain of the other
     * setters.
     */
    public void setCouponTemplateDesc(String couponTemplateDesc) {
        this.couponTemplateDesc = couponTemplateDesc;
    }

    public VoucherEntity setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    public VoucherEntity setGiveTime(String giveTime) {
        this.giveTime = giveTime;
        return this;
    }

    public VoucherEntity setId(String id) {
        this.id = id;
        return this;
    }

    public VoucherEntity setProduct(String product) {
        this.product = product;
        return this;
    }

    public VoucherEntity setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public VoucherEntity setStatus(String status) {
        this.status = status;
        return this;
    }

    public VoucherEntity setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public VoucherEntity setUid(String uid) {
        this.uid = uid;
        return this;
    }

}
