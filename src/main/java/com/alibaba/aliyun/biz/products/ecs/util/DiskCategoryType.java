/*
 * Maps each disk category to its lowercase type string, which both toString and getType return, so
 * a constant prints as that raw value.
 */
package com.alibaba.aliyun.biz.products.ecs.util;

/**
 * 磁盘类型:
 * cloud_ssd:SSD云盘;
 * ephemeral_ssd:本地SSD盘;
 * cloud_efficiency:高效云盘;
 * cloud:普通云盘
 */
public enum DiskCategoryType {
    CLOUD_SSD("cloud_ssd"),
    EPHEMERAL_SSD("ephemeral_ssd"),
    CLOUD_EFFICIENCY("cloud_efficiency"),
    CLOUD("cloud");

    private String type;

    DiskCategoryType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }

    public String getType() {
        return type;
    }
}
