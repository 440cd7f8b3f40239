/*
 * Unchecked exception for share failures, carrying only a detail message.
 */
package com.alibaba.aliyun.module.share.service.exception;

public class ShareException extends RuntimeException {
    public ShareException(String detailMessage) {
        super(detailMessage);
    }
}
