/*
 * Response holder for refund money. The amounts are strings, and the constants give the frozen, on
 * and off status strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.response;

public class GetRefundMoneyResult {

    public final static String STATUS_FROZEN = "frozen";
    public final static String STATUS_ON = "on";//从属中
    public final static String STATUS_OFF = "off";

    public String resellerQuotaStatus;//关闭,冻结 状态
    public String availableMoney; //账户当前的可提款金额
    public String refundMoney;//退款未提金额
}
