/*
 * Holds a banner's name, cover image and target.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

public class BannerEntity {
    public String cover;
    public String target;
    public String name;

    public BannerEntity() {
    }

    /**
     * Takes its arguments in name, cover, target order, not field order.
     */
    public BannerEntity(String name, String cover, String target) {
        this.name = name;
        this.cover = cover;
        this.target = target;
    }
}
