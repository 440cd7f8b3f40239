/*
 * Plain holder with code, message, success flag and a boolean data answer.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class IsMultiTitleUserResult {

    public String code;
    public boolean data;
    public String message;
    public boolean success;

}
