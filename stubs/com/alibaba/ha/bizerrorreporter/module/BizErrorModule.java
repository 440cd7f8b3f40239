// Stand-in for the crash/error reporting SDK's BizErrorModule: one business error report.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public String businessType;
    public AggregationType aggregationType;
    public String exceptionCode;
    public String exceptionDetail;
    public Thread thread;
    public Throwable throwable;
}
