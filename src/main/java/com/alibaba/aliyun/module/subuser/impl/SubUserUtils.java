/*
 * Final class that declares no members, so it offers nothing to call.
 */
package com.alibaba.aliyun.module.subuser.impl;

public final class SubUserUtils {
}
