/*
 * Holds one RamAuthPolicyVersion and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;

public class GetPolicyVersionResult {
    public RamAuthPolicyVersion policyVersion;
    public String requestId;
}
