/*
 * Holds the account's balance, credit, deposit, owed and alert threshold amounts as public
 * doubles, plus one alert flag, with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

public class UserFinance {

    public double balanceAmount;
    public double creditCardAmount;
    public double creditLimitAmount;
    public double depositAmount;
    public boolean isAlertThreshold;
    public double owedAmount;
    public double remmitanceAmount;
    //最低警戒额度
    public double miniAlertThresholdAmount;
}
