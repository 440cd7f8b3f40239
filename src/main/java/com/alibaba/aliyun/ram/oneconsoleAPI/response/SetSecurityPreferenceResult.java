/*
 * Holds a RamSecurityPreference and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamSecurityPreference;

public class SetSecurityPreferenceResult {
    public RamSecurityPreference securityPreference;
    public String requestId;
}
