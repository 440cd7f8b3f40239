/*
 * Pairs each domain origin constant with its lowercase string, read through getValue.
 */
package com.alibaba.aliyun.conts;

public enum DomainFromEnum {
    ACTIVATE("activate"),
    MANAGER("manager");
    private String value;

    public String getValue() {
        return value;
    }

    DomainFromEnum(String value) {
        this.value = value;
    }
}
