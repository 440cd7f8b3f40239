/*
 * Wraps the access keys in one public list field, null until assigned.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

/**
 * 接口：{@link com.alibaba.aliyun.ram.paramset.RamInterfaceParams#ACTION_LIST_ACCESS_KEYS}的返回实体
 */
public final class RamAccessKeyResult {
    public List<RamAccessKey> AccessKey;
}
