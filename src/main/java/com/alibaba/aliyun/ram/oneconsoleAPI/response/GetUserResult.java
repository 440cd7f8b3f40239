/*
 * Holds a RamUser and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamUser;

public class GetUserResult {
    public RamUser user;
    public String requestId;

}
