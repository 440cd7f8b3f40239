/*
 * Result of a cookie update: a success flag, plus one cookie or a list.
 */
package com.alibaba.aliyun.module.account.service.model;

import java.util.List;

public class UpdateCookieResult {
    public String cookie;
    public List<String> cookies;
    public boolean success;

    public UpdateCookieResult() {
    }
}
