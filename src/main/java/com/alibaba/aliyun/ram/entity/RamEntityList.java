/*
 * Bundles user, group and role lists; unassigned fields stay null.
 */
package com.alibaba.aliyun.ram.entity;

/**
 * 实体列表，包括用户、用户组和角色
 */

public final class RamEntityList {
    public RamUserList users;   // 用户
    public RamGroupList groups; // 用户分组
    public RamRoleList roles;   // 角色列表
}
