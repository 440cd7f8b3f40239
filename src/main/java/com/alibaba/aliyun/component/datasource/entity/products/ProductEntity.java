/*
 * Plain holder for one product: plugin identifiers, display title, detail, activity and purchase
 * links with their icons, a hot flag and jump targets. Every field is public and mutable, and
 * toString renders them as one string.
 */
package com.alibaba.aliyun.component.datasource.entity.products;

public class ProductEntity {
    public String uid;
    public String pluginId; // 插件ID
    public String pluginCode; // 插件码
    public String name; // product 名称
    public String title; // 标题 用于显示
    public String detailTitle; // 详细页
    public String detailUrl; // 详细页链接
    public String activityTitle; // 活动
    public String activityUrl; // 活动详情页链接
    public String activityIcon; // 活动图标链接
    public String buyTitle; // 购买页面
    public String buyUrl; // 购买页面地址
    public String buyIcon; // 购买页面图标
    public String icon; // 产品图标
    public boolean hot; // 是否热门
    public String target; // 跳转target
    public String targetUrl; // 跳转Url
    public String nativeUrl; // native路径标识
    public String description; // 产品描述
    public ProductEntity() {
    }

    /**
     * Each string value is wrapped in single quotes and hot is left unquoted; a null field prints
     * as 'null', so new ProductEntity("p1", "n1") yields text starting ProductEntity{uid='null',
     * pluginId='p1', name='n1'.
     */
    @Override
    public String toString() {
        return "ProductEntity{" +
                "uid='" + uid + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", detailTitle='" + detailTitle + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", activityTitle='" + activityTitle + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", activityIcon='" + activityIcon + '\'' +
                ", buyTitle='" + buyTitle + '\'' +
                ", buyUrl='" + buyUrl + '\'' +
                ", buyIcon='" + buyIcon + '\'' +
                ", icon='" + icon + '\'' +
                ", hot=" + hot +
                ", target='" + target + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", nativeUrl='" + nativeUrl + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Fills the plugin id, the name, and the detail, activity and purchase titles, links and
     * icons; uid, pluginCode, title, icon, target, targetUrl, nativeUrl and description stay null,
     * and hot stays false.
     */
    public ProductEntity(String pluginId, String name, String detailTitle,
                         String detailUrl, String activityTitle, String activityUrl,
                         String activityIcon, String buyTitle, String buyUrl, String buyIcon) {
        this.pluginId = pluginId;
        this.detailTitle = detailTitle;
        this.name = name;
        this.detailUrl = detailUrl;
        this.activityTitle = activityTitle;
        this.activityUrl = activityUrl;
        this.activityIcon = activityIcon;
        this.buyTitle = buyTitle;
        this.buyUrl = buyUrl;
        this.buyIcon = buyIcon;

    }

    /**
     * Minimal form: only pluginId and name are set, and every other field keeps its default, which
     * is null or false for hot.
     */
    public ProductEntity(String pluginId, String name) {
        this.pluginId = pluginId;
        this.name = name;
    }

}
