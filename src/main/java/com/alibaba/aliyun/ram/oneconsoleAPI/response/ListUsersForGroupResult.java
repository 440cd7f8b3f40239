/*
 * Holds a RamUserList and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamUserList;

public class ListUsersForGroupResult {
    public RamUserList users;
    public String requestId;
}
