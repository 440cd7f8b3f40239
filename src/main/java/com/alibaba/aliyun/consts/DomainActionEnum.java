/*
 * Three domain actions, each tied to the lowercase string that getValue returns.
 */
package com.alibaba.aliyun.consts;

public enum DomainActionEnum {
    ACTIVATE("activate"),
    RENEW("renew"),
    REDEEM("redeem");

    private String value;

    DomainActionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
