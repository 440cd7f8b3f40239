package com.alibaba.triver.utils;

/** An "errorLog" record: a failure with its sub type, code and message. */
public class ErrorLogInfo extends LogInfo {
    public String subType;
    public String errorCode;
    public String errorMsg;
}
