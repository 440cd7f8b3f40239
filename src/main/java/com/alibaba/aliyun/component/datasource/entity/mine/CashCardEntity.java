package com.alibaba.aliyun.component.datasource.entity.mine;

public class CashCardEntity {

    public static final long CASHCARD_AVALIABLE = 1; //优惠券生效
    public static final long CASHCARD_OVERDUE = 0;   //优惠券过期
    public static final long CASHCARD_BEEN_USED = 2; //优惠券已使用

    public long activeTime;     //优惠券激活时间
    public String balanceAmount;//可用金额
    public String couponNo;     //优惠券编号
    public long effectiveTime;  //生效时间
    public long expiredTime;    //过期时间
    public Long id;
    public String product;      //优惠券使用产品
    public String scene;    //优惠券使用场景
    /**
     * Boxed; unboxing a null status to compare it with the CASHCARD_ constants throws
     * NullPointerException.
     */
    public Byte status;      //状态（0:过期 1：生效  2.已使用）
    public String templateDesc;     //使用指南
    public String totalAmount;//初始金额
}
