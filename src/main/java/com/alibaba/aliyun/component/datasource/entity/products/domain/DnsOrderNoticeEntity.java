/*
 * Plain holder for a notice's type, title and content text.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

public class DnsOrderNoticeEntity {

    public String noticeType;
    public String noticeTitle;
    public String content;
}
