/*
 * Unchecked exception for when no signed-in user exists, so callers need not declare or catch it.
 */
package com.alibaba.aliyun.module.account.service.exception;

public class NoUserFoundException extends RuntimeException {
    public NoUserFoundException(String reason) {
        super(reason);
    }
}
