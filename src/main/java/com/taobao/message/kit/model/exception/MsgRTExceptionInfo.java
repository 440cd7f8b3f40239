/*
 * Carries the details of one runtime message error: the MsgErrorCode it maps to, the function and
 * exception text where it arose, free-form extra parameters and a trace id. The fields are public
 * and are also exposed through m-prefixed getters and setters, and toString lists them all.
 */
package com.taobao.message.kit.model.exception;

import java.util.Map;

public class MsgRTExceptionInfo extends RTException {
    public MsgErrorCode errCode;
    public String function;
    public String exception;
    public Map<String,String> extParams;//额外信息
    /**
     * Stays "-1" until setTraceId is called, so toString prints traceId='-1' when no trace was
     * set.
     */
    public String traceId="-1";

    public String getTraceId() {
        return traceId;
    }

    public MsgErrorCode getmErrCode() {
        return errCode;
    }

    public String getmException() {
        return exception;
    }

    public Map<String, String> getmExtParams() {
        return extParams;
    }

    public String getmFunction() {
        return function;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
    public void setmErrCode(MsgErrorCode errCode) {
        this.errCode = errCode;
    }

    public void setmException(String exception) {
        this.exception = exception;
    }

    public void setmExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }

    public void setmFunction(String function) {
        this.function = function;
    }

    @Override
    public String toString() {
        return "MsgRTExceptionInfo{" +
                "traceId='" + traceId + '\'' +
                ", mErrCode=" + errCode +
                ", mFunction='" + function + '\'' +
                ", mException='" + exception + '\'' +
                ", mExtParams=" + extParams +
                '}';
    }
}
