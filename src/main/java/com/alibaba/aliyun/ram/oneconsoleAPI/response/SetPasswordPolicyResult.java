/*
 * Holds a RamPasswordPolicy and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamPasswordPolicy;

public class SetPasswordPolicyResult {
    public RamPasswordPolicy passwordPolicy;

    public String requestId;
}
