/*
 * Wraps one report holder, created with the object so it starts non-null.
 */
package com.alipay.mobile.artvc.params;

public class QualityReportReqInfo {
    /*流信息上报（包括本地流和订阅流）*/
    public BaseStatisticReportReqInfo info = new BaseStatisticReportReqInfo();
}
