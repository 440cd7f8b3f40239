/*
 * Plain holder for one announcement: type, title and content, all strings, with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class CreateOrderNoticeResult {

    /**
     * Announcement type
     */
    public String noticeType;

    /**
     * Announcement title
     */
    public String noticeTitle;

    /**
     * Announcement content
     */
    public String content;

}
