/*
 * Holds a RamMfaDevice in the MFADevice field and the request id.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamMfaDevice;

public class UnbindMFADeviceResult {
    public RamMfaDevice MFADevice;
    public String requestId;

}
