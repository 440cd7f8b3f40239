/*
 * One slot in a card; the adapters and checkVisible read only its first material.
 */
package com.alibaba.aliyun.cardkit.model;

import java.util.List;

/**
 * Location类
 */
public final class LocationInfo {

    /**
     * 素材按照此字段排序，从小到大
     */
    public int index;

    public List<MaterialInfo> materials;
}
