/*
 * Result of a cookie update: a success flag plus the resulting cookie string.
 */
package com.alibaba.aliyun.component.datasource.entity.login;

public class UpdateCookieResult {
    public boolean success;
    public String cookie;
}
