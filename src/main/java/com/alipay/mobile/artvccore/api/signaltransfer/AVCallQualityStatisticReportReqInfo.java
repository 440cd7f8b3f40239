/*
 * Plain holder passed to SignalSender.reportAVCallQualityStatistic, carrying caller identifiers, a
 * token and the whole report as one string.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class AVCallQualityStatisticReportReqInfo {
    public String bizName;
    public String subBiz;
    public String token;
    public String roomId;
    public String sessionId;
    public String uid;

    public String report;
}
