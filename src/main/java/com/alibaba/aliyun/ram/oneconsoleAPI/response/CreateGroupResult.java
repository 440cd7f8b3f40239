/*
 * Holds a RamGroup and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamGroup;

public class CreateGroupResult {
    public RamGroup group;
    public String requestId;
}
