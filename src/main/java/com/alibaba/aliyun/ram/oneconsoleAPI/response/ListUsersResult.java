/*
 * Holds a RamUserList, a boxed truncation flag, a marker string and the request id.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamUserList;

public class ListUsersResult {
    public RamUserList users;
    public Boolean isTruncated;
    public String marker;
    public String requestId;

}
