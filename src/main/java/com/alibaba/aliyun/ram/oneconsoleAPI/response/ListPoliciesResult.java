/*
 * Holds a boxed truncation flag, a marker and the request id, along with the policies wrapper.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamAuthPolicy;

import java.util.List;

public class ListPoliciesResult {
    public Boolean isTruncated;
    public String marker;
    public RamAuthPolicies policies;
    public String requestId;

    /**
     * Adds one nesting level, so the list is reached as policies.policy.
     */
    public static class RamAuthPolicies {
        public List<RamAuthPolicy> policy;
    }

}
