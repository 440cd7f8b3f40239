/*
 * Holds one page of users with its next-page marker and truncation flag.
 */
package com.alibaba.aliyun.ram.entity;

public final class RamUserResult {
    public RamUserList users;   // 用户列表
    public String marker;       // 下一页开始标记
    public Boolean isTruncated; // 本页返回是否被截断
}
