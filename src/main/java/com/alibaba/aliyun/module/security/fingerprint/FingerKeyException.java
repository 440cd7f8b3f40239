/*
 * A package-private checked exception that FingerKey uses to wrap provider, cipher and
 * key-generation failures.
 */
package com.alibaba.aliyun.module.security.fingerprint;

class FingerKeyException extends Exception {
    public FingerKeyException() {
    }

    public FingerKeyException(String message) {
        super(message);
    }

    public FingerKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public FingerKeyException(Throwable cause) {
        super(cause);
    }
}
