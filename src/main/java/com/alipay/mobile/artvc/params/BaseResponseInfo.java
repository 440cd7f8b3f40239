/*
 * Holds a numeric result code and a message; toString prints the message inside single quotes.
 */
package com.alipay.mobile.artvc.params;

/**
 * base response info
 */
public class BaseResponseInfo {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "BaseResponseInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
