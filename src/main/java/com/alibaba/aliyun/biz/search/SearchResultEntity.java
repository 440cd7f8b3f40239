/*
 * One search hit with its title, content, type and link as plain strings.
 */
package com.alibaba.aliyun.biz.search;

public final class SearchResultEntity {
    public String title;
    public String content;
    public String type;
    public String link;
}
