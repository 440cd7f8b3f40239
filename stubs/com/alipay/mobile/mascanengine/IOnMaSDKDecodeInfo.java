// Stand-in for the code decoder's device-info callback.
package com.alipay.mobile.mascanengine;

import com.alipay.ma.common.result.ScanDeviceInfo;

public interface IOnMaSDKDecodeInfo {
    void updateDeviceInfo(ScanDeviceInfo scanDeviceInfo);
}
