/*
 * Unchecked exception that FileUtils.init throws when a working directory cannot be created.
 */
package com.alibaba.android.galaxy.exception;

public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }

}
