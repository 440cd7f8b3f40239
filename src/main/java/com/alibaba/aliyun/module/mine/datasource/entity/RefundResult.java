package com.alibaba.aliyun.module.mine.datasource.entity;

/**
 * 退款页
 * --  根据时间查询退款明细和金额
 * 根据时间查询退款明细和金额
 * mtop.aliyun.mobile.huijin.getrefundmoney
 */

public final class RefundResult {
    /**
     * 退款明细
     */
    public String refundMoney;

    /**
     * 总共可提现的金额
     */
    public String availableMoney;

}
