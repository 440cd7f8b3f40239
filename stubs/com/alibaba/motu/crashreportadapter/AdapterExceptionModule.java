// Stand-in for the crash-report adapter's report of one handled error: its type, code, detail and arguments.
package com.alibaba.motu.crashreportadapter;

import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.motu.crashreportadapter.module.BusinessType;

import java.util.Map;

public class AdapterExceptionModule {
    public BusinessType businessType;
    public String customizeBusinessType;
    public AggregationType aggregationType;
    public String exceptionCode;
    public String exceptionDetail;
    public String exceptionVersion;
    public String exceptionArg1;
    public String exceptionArg2;
    public Map<String, Object> exceptionArgs;
    public Thread thread;
}
