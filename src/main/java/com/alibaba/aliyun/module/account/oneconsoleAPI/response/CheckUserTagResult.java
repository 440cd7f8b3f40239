/*
 * Holds a single boolean flag read back from a user tag check.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.response;

public class CheckUserTagResult {
    public boolean result;

    public CheckUserTagResult() {
    }
}
