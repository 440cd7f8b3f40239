/*
 * Carries an account alias in a single public string field.
 */
package com.alibaba.aliyun.ram.entity;

public final class RamAccountAliasResult {
    public String AccountAlias;    // 账号别名
}
