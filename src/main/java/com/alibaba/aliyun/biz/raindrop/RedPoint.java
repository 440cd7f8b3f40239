/*
 * Plain holder for one red point entry, with public mutable fields that are either set one by one
 * after the no-argument constructor or all at once by the full constructor.
 */
package com.alibaba.aliyun.biz.raindrop;

public final class RedPoint {

    /**
     * Stays 0 when the no-argument constructor is used and the field is never set.
     */
    public long expireMillis;

    public String imgUrl;

    public String appVersion; // 版本号：最低出现的版本号

    public String content; // 展示内容

    public String type;  //向下兼容，类型描述：TEXT表示红点内容通过content字段进行设置，IMGURL表示红点内容通过imgUrl字段进行设置

    public String policy;   //向下兼容，出现策略：LT表示低于某个版本，GT表示大于某个版本，EQ表示某个版本，MATCH表示某些版本

    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean enable;  //向下兼容，是否生效

    public String style;   //向下兼容，样式描述

    public String name; // 红点名称

    public RedPoint() {
    }

    public RedPoint(String name, String style, String content, Boolean enable, String type, String policy,
                    long expireMillis, String imgUrl, String appVersion) {
        this.name = name;
        this.style = style;
        this.content = content;
        this.enable = enable;
        this.type = type;
        this.policy = policy;
        this.expireMillis = expireMillis;
        this.imgUrl = imgUrl;
        this.appVersion = appVersion;
    }
}
