/*
 * Holds one page of groups plus the marker and truncation flag used for paging.
 */
package com.alibaba.aliyun.ram.entity;

/**
 * 接口：{@link com.alibaba.aliyun.ram.paramset.RamInterfaceParams#ACTION_LIST_GROUPS}的返回实体
 */
public final class RamGroupResult {
    public RamGroupList groups; // 用户组列表
    public String marker;        // 下一页开始标记
    public Boolean isTruncated;  // 本页返回是否被截断
}
