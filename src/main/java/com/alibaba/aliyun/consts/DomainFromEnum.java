/*
 * Two origins of a domain flow, each tied to the lowercase string that getValue returns.
 */
package com.alibaba.aliyun.consts;

public enum DomainFromEnum {
    ACTIVATE("activate"),
    MANAGER("manager")
    ;
    private String value;

    DomainFromEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
