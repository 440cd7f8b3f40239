/*
 * Plain string fields for an order preview, covering configuration, region and zone, quantity, and
 * the discount, bandwidth and trade prices. Every field, even counts and prices, is kept as text,
 * so callers parse numbers themselves.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

public class EcsOrderShowPreview {
    public String bandwidth;
    public String duration;
    public String bandwidthType;
    public String discountPrice;
    public String isIOOptimise;
    public String systemDiskCategory;
    public String region;
    public String instanceType;
    public String quantity;
    public String securityGroup;
    public String systemImageOS;
    public String networkType;
    public String zone;
    public String bandwidthPrice;
    public String tradePrice;
}
