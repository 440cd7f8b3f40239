/*
 * Holds the created RamAccessKey and the request id string of the call.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamAccessKey;

public class CreateAccessKeyResult {
    public RamAccessKey accessKey;
    public String requestId;

}
