/*
 * Holds a voucher activity's title and the target address it links to.
 */
package com.alibaba.aliyun.module.mine.datasource.entity;

/**
 * 查询是否有有效的代金券活动,例如双11。
 * mtop.aliyun.mobile.huijin.queryVoucherActivity
 */

public final class QueryVoucherEntity {
    public String title;
    /**
     * 活动地址
     */
    public String target;

}
