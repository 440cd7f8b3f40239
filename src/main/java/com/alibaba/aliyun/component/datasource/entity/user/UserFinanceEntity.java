package com.alibaba.aliyun.component.datasource.entity.user;

/**
 * All amounts are doubles that default to zero; isAlertThreshold defaults to false.
 */
public class UserFinanceEntity {
    public double depositAmount;//保底金额
    public double balanceAmount; //余额
    public double remmitanceAmount;//已到账
    public double owedAmount;//已欠费
    public double creditCardAmount;//信用卡授信
    public double creditLimitAmount;//信用授信
    public boolean isAlertThreshold; //是否开启阈值设置
    public double miniAlertThresholdAmount;//最小保底值
}
