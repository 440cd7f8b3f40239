/*
 * Holds a RamAuthPolicy, a RamAuthPolicyVersion in defaultPolicyVersion, and the request id.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;

public class GetPolicyResult {
    public RamAuthPolicy policy;

    public RamAuthPolicyVersion defaultPolicyVersion;
    public String requestId;
}
