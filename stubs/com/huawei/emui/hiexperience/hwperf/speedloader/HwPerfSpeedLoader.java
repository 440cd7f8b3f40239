// Stand-in for a feature of the phone maker's performance kit (the kit is not on this device; nothing makes one).
package com.huawei.emui.hiexperience.hwperf.speedloader;

public abstract class HwPerfSpeedLoader {
}
