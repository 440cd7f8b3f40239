/*
 * Same field set as the quality report request, but passed to
 * SignalSender.reportAVCallTimeCostStatistics instead.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class AVCallTimeCostStatisticReportReqInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String sessionId;
    public String uid;
    public String token;

    public String report;
}
