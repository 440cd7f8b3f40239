package com.alibaba.aliyun.module.subuser.model;

/**
 * How a sub-user sign-in ended, sent under "subuser-login-result".
 */
public enum LoginResultEnum {
    SUCCESS,
    CANCEL,
    CHANGE
}
