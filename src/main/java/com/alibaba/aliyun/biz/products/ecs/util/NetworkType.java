/*
 * Pairs classic and VPC networks with a lowercase type string from getType and a Chinese label
 * returned by getName and toString.
 */
package com.alibaba.aliyun.biz.products.ecs.util;

/**
 * 网络类型
 */
public enum NetworkType {
    CLASSIC("classic", "经典网络"),
    VPC("vpc", "专有网络");

    private String type;

    private String displayName;

    NetworkType(String type, String displayName) {
        this.type = type;
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
