/*
 * Holder for one message; extra carries free-form string pairs, and pushTime is a primitive long
 * that defaults to 0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message;

import java.util.Map;

public class MessageEntity {
    public String messageType;
    public String messageId;
    public String level;
    public String content;
    public Map<String, String> extra;
    public String title;
    public String bizType;
    public String isRead;
    public long pushTime;
    public String uid;
}
