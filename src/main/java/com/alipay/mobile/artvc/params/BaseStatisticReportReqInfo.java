/*
 * Plain holder for a report string tagged with session and stream ids.
 */
package com.alipay.mobile.artvc.params;

public class BaseStatisticReportReqInfo {
    public String report;
    public String sessionId;
    public String streamId;
}
