/*
 * Plain mutable holder for one material's text, image, link, timing and trace strings, plus a
 * metrics list and two String-to-String maps; it has no methods, so every field starts null until
 * assigned.
 */
package com.alibaba.aliyun.biz.login;

import java.util.HashMap;
import java.util.List;

public class MaterialInfo {
    public String topTitle;
    public String id;
    public String dbId;
    public String category;
    public String categoryName;
    public String title;
    public String subTitle;
    public String detailText;
    public String style;
    public String titleColor;
    public String actionText;
    public String actionBg;
    public String imgURL;
    public String img2URL;
    public String bg;
    public String bottom;
    public String startTime;
    public String endTime;
    public String authorName;
    public String authorAvatar;
    public String traceId;
    public String tracePath;
    public String traceVer;
    public String targetURL;
    public List<String> metrics;
    /**
     * Typed as HashMap rather than Map, so only a HashMap or a subclass can be assigned here.
     */
    public HashMap<String, String> metricNameMap;
    public HashMap<String, String> metricUnitMap;
    public String period;
    public String authorTitle;
}
