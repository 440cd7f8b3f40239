/*
 * Lists payment outcomes, each carrying a string equal to its own constant name, read through
 * getValue.
 */
package com.alibaba.aliyun.conts;

public enum PayResultEnum {
    SUCCESS("SUCCESS"),// 支付成功
    ALREADY_PAID("ALREADY_PAID"),// 该笔订单已支付
    FAIL("FAIL");// 支付失败
    private String value;

    public String getValue() {
        return value;
    }

    PayResultEnum(String value) {
        this.value = value;
    }
}
