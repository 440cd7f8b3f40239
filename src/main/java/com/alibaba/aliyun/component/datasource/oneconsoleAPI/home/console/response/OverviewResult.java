/*
 * Holds dashboard counters as ints, a cash amount and a threshold as doubles, and a nested bill
 * whose amount and error code are strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

public class OverviewResult {
    public int unpaidOrder;
    public int renew;
    public int workOrder;
    public int securityEvent;
    public int monitoringAlarm;
    public double cashAmount;
    public double threshold;
    public SLSBill slsBill;

    public static class SLSBill {
        public String errorCode;
        public String amount;
    }
}
