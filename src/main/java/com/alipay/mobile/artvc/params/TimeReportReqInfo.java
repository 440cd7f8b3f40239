/*
 * Wraps one report holder, created with the object so it starts non-null.
 */
package com.alipay.mobile.artvc.params;

public class TimeReportReqInfo {
    /*统计信息上报*/
    public BaseStatisticReportReqInfo info = new BaseStatisticReportReqInfo();
}
