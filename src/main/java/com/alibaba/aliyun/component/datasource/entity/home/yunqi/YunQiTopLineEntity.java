/*
 * Holds one item's cover URL, title and target URL as public strings.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

public class YunQiTopLineEntity {
    public String coverUrl;
    public String title;
    public String targetUrl;
}
