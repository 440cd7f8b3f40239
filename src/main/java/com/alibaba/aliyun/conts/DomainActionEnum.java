/*
 * Maps each domain action to the lowercase string that getValue returns.
 */
package com.alibaba.aliyun.conts;

public enum DomainActionEnum {
    ACTIVATE("activate"),
    RENEW("renew"),
    REDEEM("redeem"),;

    DomainActionEnum(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
