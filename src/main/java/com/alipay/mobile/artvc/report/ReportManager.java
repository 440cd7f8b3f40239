/*
 * Forwards reports to a single pluggable reporter; while none is set, reportData silently drops
 * them.
 */
package com.alipay.mobile.artvc.report;

public class ReportManager {

    private ReportInterface reportInterface = null;

    public ReportManager(){

    }

    public <T> void reportData(int reportType, T data){
        if (reportInterface != null){
            reportInterface.reportData(reportType, data);
        }
    }

    /**
     * Replaces any earlier reporter; passing null turns reporting off again.
     */
    public void setReporter(ReportInterface reporter){
        reportInterface = reporter;
    }
}
