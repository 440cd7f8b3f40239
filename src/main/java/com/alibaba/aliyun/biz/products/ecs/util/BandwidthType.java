/*
 * Pairs each bandwidth billing mode with a type string from getType and a Chinese label, which
 * both getName and toString return.
 */
package com.alibaba.aliyun.biz.products.ecs.util;

/**
 * 带宽计费类型
 */
public enum BandwidthType {
    PAY_BY_BADNWIDTH("PayByBandwidth", "按固定带宽"),
    PAY_BY_TRAFFIC("PayByTraffic", "按使用流量");

    private String type;

    private String displayName;

    BandwidthType(String type, String displayName) {
        this.type = type;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return displayName;
    }
}
