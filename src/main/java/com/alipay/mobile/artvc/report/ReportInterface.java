/*
 * Callback that receives one report of a caller-chosen payload type, tagged with an integer report
 * type.
 */
package com.alipay.mobile.artvc.report;

public interface ReportInterface {
    <T> void reportData(int reportType, T data);
}
