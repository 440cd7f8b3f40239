/*
 * Holds a RamAuthPolicyList and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamAuthPolicyList;

public class ListPoliciesForUGResult {
    public RamAuthPolicyList policies;
    public String requestId;
}
