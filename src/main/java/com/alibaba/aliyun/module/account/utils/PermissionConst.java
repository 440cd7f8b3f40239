/*
 * Holds the cache key for the last phone-permission request or denial time.
 */
package com.alibaba.aliyun.module.account.utils;

public class PermissionConst {
    public static final String TIME_OF_REFUSE_PERMISSIONS = "time_of_refuse_permissions";
}
