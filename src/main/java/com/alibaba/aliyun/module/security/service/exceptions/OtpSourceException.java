package com.alibaba.aliyun.module.security.service.exceptions;

/**
 * A one-time code could not be made: no account, no secret, or a crypto failure.
 */
public class OtpSourceException extends Exception {

    public OtpSourceException(String message) {
        super(message);
    }

    public OtpSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
