/*
 * Holds a RamAuthPolicyVersionList and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersionList;

public class ListPolicyVersionsResult {
    public RamAuthPolicyVersionList policyVersions;
    public String requestId;
}
