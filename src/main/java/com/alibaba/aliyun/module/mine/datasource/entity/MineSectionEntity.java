package com.alibaba.aliyun.module.mine.datasource.entity;

/**
 * 新版我的规格 sectionHead
 */

public final class MineSectionEntity {

    // 标题
    public String title;

    // 标题图标跳转
    public String moreUrl;
}
