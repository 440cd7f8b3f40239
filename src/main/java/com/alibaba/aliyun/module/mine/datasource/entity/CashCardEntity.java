package com.alibaba.aliyun.module.mine.datasource.entity;

/**
 * Mtop - mtop.aliyun.mobile.huijin.querycashcards
 * 查找我的现金券
 */
public class CashCardEntity {

    //代金券是否可用
    public static final long CASHCARD_AVALIABLE=1;
    //代金券已经被使用
    public static final long CASHCARD_BEEN_USED=2;
    //代金券过期
    public static final long CASHCARD_OVERDUE=0;

    /**
     * 现金券ID
     */
    public Long id;
    /**
     * 现金券编码
     */
    public String couponNo;

    /**
     * 余额
     */
    public String balanceAmount;

    /**
     * 总金额
     */
    public String totalAmount;

    /**
     * 生效日期
     */
    public long effectiveTime;

    /**
     * 过期日期
     */
    public long expiredTime;

    /**
     * 产品
     */
    public String product;

    /**
     * 使用场景
     */
    public String scene;

    /**
     * 1可用，2已使用，0过期
     */
    public Byte status;

    /**
     * 激活时间
     */
    public long activeTime;

    /**
     * 优惠券模版描述
     */
    public String templateDesc;
}
