// Stand-in for the phone maker's performance kit's pool-size advice (the kit is not on this device; nothing makes one).
package com.huawei.emui.hiexperience.hwperf.threadpool;

public abstract class HwPerfThreadPoolSize {
    public abstract int HwPerfGetPoolSize();
}
