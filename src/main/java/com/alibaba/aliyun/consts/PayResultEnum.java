/*
 * Three payment outcomes, each carrying a string equal to its constant's name.
 */
package com.alibaba.aliyun.consts;

public enum PayResultEnum {
    SUCCESS("SUCCESS"),
    ALREADY_PAID("ALREADY_PAID"),
    FAIL("FAIL");

    private String value;
    PayResultEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
