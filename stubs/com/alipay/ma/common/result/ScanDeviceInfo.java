// Stand-in for the code decoder's description of the scanning device.
package com.alipay.ma.common.result;

public class ScanDeviceInfo {
    public String model;
    public int cpuCores;
}
