/*
 * Integer tags for the reportType argument: one for publish reports, one for subscribe reports.
 */
package com.alipay.mobile.artvc.report;

public class ReportType {
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_SUBSCRIBE = 1;
}
