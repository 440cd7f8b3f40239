/*
 * Holds one page of policies in a nested holder, plus paging marker and truncation flag.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

public final class RamAuthPolicyResult {
    public RamAuthPolicies policies;
    public String marker;
    public Boolean isTruncated;

    public static final class RamAuthPolicies {
        public List<RamAuthPolicy> policy;
    }
}
