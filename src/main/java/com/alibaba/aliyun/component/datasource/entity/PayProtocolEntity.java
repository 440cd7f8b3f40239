/*
 * Holds a protocol link and its display name for payment.
 */
package com.alibaba.aliyun.component.datasource.entity;

/**
 * 支付协议实体
 */
public class PayProtocolEntity {
    public String configedProtocolURL;// 约定协议URL
    public String configedProtocolURLName;// 约定协议名字
}
