package com.alibaba.aliyun.module.mine.datasource.entity;

/**
 * 新版我的规格 entity
 */

public final class MineItemEntity {

    // 图标
    public String icon;

    // 跳转地址
    public String target;

    // 标题
    public String title;

    /**
     * Item code, held as a plain string beside icon, target and title.
     */
    public String code;


}
