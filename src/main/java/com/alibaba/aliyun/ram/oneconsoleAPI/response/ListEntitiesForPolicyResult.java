/*
 * Holds three lists, one each for users, groups and roles, each with its own list type, plus the
 * request id.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamGroupList;
import com.alibaba.aliyun.ram.entity.RamRoleList;
import com.alibaba.aliyun.ram.entity.RamUserList;

public class ListEntitiesForPolicyResult {
    public RamUserList users;
    public RamGroupList groups;
    public RamRoleList roles;
    public String requestId;

}
