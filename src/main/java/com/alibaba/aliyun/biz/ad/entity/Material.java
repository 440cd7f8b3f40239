/*
 * Shared ad content: where a click leads and which image shows.
 */
package com.alibaba.aliyun.biz.ad.entity;

public class Material {

    /// 跳转URL
    public String targetUrl;

    /// 图片地址
    public String imageUrl;

}
