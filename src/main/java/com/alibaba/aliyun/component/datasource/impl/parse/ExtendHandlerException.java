/*
 * A HandlerException that can also carry a return code string. The code is set after construction
 * through setRetCode, and getRetCode returns null until then.
 */
package com.alibaba.aliyun.component.datasource.impl.parse;

import com.alibaba.android.galaxy.exception.HandlerException;

public class ExtendHandlerException extends HandlerException {
    private String retCode;

    public ExtendHandlerException(String detailMessage) {
        super(detailMessage);
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }
}
