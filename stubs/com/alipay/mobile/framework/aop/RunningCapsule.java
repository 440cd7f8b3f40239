// Stand-in for the framework's task timing record.
package com.alipay.mobile.framework.aop;

public class RunningCapsule {
    public long delayTime;
    public long costTime;
    public String threadPoolType;
    public String taskName;
}
