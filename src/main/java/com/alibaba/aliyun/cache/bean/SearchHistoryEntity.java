/*
 * Plain data holder for a search history record tied to a uid, with its timestamps kept as
 * strings.
 */
package com.alibaba.aliyun.cache.bean;

public class SearchHistoryEntity {
    public String uid;
    public String title;
    public String condition;
    public String createAt;
    public String modifiedAt;
    public String titleMd5;
}
