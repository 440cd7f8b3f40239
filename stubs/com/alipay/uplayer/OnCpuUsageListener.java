// Stand-in for the player SDK's OnCpuUsageListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnCpuUsageListener {
    void onCpuUsage(int status);
}
