/*
 * Flat record of one card item: text, images, colors, author details, navigation target, tracking
 * fields, and monitoring fields. Card9RecyclerAdapter and CardHandler each read only a subset of
 * these fields.
 */
package com.alibaba.aliyun.cardkit.model;

import java.util.HashMap;
import java.util.List;

/**
 * card 子item 相关信息
 */
public final class MaterialInfo {

    public String category;
    public String categoryName;

    public String title;  // 标题，显示在左侧，或者头条标题

    public String subTitle; // 副标题，显示在左侧

    public String topTitle;  //分类名称

    public String detailText;

    public String imgURL;

    public String img2URL;

    /**
     * If the string is empty or Color.parseColor rejects it, Card9RecyclerAdapter uses the
     * layout's default colors.
     */
    public String titleColor; // 标题文字颜色，以#开头的颜色值，例如：#00D1B2

    public String bottom; // 最底部

    public String bg;

    public String style; // 样式

    public String actionText; // 按钮文字

    public String actionBg; // 按钮背景色，以#开头的颜色值，例如：#00D1B2

    public String authorAvatar;

    public String authorName;

    public String authorTitle;  // 知识作者Title

    /**
     * Passed with title to the navigator on both item and 'more' clicks.
     */
    public String targetURL;  // 跨端协议地址

    /**
     * track id 这里就是seagull tag
     */
    public String traceId; // 可选择

    /**
     * Counted together, and only when both traceVer and tracePath are non-empty.
     */
    public String traceVer;
    public String tracePath;

    public String startTime;

    public String endTime;

    /***云监控需要的字段*/
    public List<String> metrics;
    public HashMap<String, String> metricNameMap;
    public HashMap<String, String> metricUnitMap;
    public String dbId;
    public String period;
}
