/*
 * Wraps a list of roles under the field named role.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

public class RamRoleList{
    public List<RamRole> role;
}
