/*
 * Enum with no constants, so it has no values to use.
 */
package com.alipay.mobile.artvc.params;

public enum  LogLevel {
    ;
}
