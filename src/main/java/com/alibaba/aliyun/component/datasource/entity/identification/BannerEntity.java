package com.alibaba.aliyun.component.datasource.entity.identification;

/**
 * ClassName: BannerEntity
 */
public class BannerEntity {
    /**
     * title of the banner
     */
    public String name;
    /**
     * imgUrl to load
     */
    public String imgUrl;
    /**
     * target rule,formated by "aliyun://...."
     */
    public String targetUrl;

    /**
     * Leaves all fields null, for code that fills them one by one.
     */
    public BannerEntity() {

    }

    public BannerEntity(String name, String imgUrl, String targetUrl) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.targetUrl = targetUrl;
    }
}
