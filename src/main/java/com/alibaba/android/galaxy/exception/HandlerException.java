/*
 * Unchecked exception that Container throws for duplicate indexes and failed instantiation.
 */
package com.alibaba.android.galaxy.exception;

/**
 * 请求处理异常类，运行时异常
 */
public class HandlerException extends RuntimeException {

    public HandlerException(String message) {
        super(message);
    }

}
