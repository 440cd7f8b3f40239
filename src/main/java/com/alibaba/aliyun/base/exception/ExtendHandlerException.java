/*
 * A HandlerException that also carries a return code, set separately after construction; the code
 * stays null until setRetCode is called.
 */
package com.alibaba.aliyun.base.exception;

import com.alibaba.android.galaxy.exception.HandlerException;

/**
 * 获取retCode.
 */
public class ExtendHandlerException extends HandlerException {
    private String retCode;
    public ExtendHandlerException(String detailMessage) {
        super(detailMessage);
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
}
