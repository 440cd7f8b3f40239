/*
 * Holds a RamGroupList and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamGroupList;

public class ListGroupsForUserResult {
    public RamGroupList groups;
    public String requestId;

}
