package com.alibaba.aliyun.component.datasource.entity.identification;

/**
 * Alipay auth info
 */
public class AlipayAuthInfo {

    /**
     * Single-field wrapper: the whole value is read from stringValue.
     */
    public String stringValue;
}
