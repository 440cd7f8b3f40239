/*
 * Defines the string prefixes passed with a code to the Consts lookups. For example, PREFIX_DISK
 * is used to translate a disk's status, category and type.
 */
package com.alibaba.aliyun.biz.products.ecs.home;

public class EcsCodeMapDefine {
    /**
     * ECS CodeMap 前缀
     */
    public static final String PREFIX_DISK = "disk";
    public static final String PREFIX_INSTANCE = "instance";
    public static final String PREFIX_CHARGE_TYPE = "internetchargetype";
    public static final String PREFIX_SNAPSHOT_POLICY = "snapshot_policy";
    public static final String PREFIX_SNAPSHOT = "snapshot";
}
