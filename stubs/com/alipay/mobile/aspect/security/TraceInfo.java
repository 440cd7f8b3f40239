// Stand-in for the monitor's stack-trace record: a stack, when it was taken, on which thread, and the source page's extra params.
package com.alipay.mobile.aspect.security;

import java.util.Map;

public class TraceInfo {
    private String stack;
    private long invokeTime;
    private String threadName;
    private Map<String, String> srcExtParams;

    public String getStack() { return stack; }
    public void setStack(String stack) { this.stack = stack; }
    public long getInvokeTime() { return invokeTime; }
    public void setInvokeTime(long t) { invokeTime = t; }
    public String getThreadName() { return threadName; }
    public void setThreadName(String n) { threadName = n; }
    public Map<String, String> getSrcExtParams() { return srcExtParams; }
    public void setSrcExtParams(Map<String, String> p) { srcExtParams = p; }
}
