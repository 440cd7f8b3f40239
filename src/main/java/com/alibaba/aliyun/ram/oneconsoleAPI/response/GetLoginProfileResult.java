/*
 * Holds a RamLoginProfile and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamLoginProfile;

public class GetLoginProfileResult {
    public RamLoginProfile loginProfile;
    public String requestId;
}
