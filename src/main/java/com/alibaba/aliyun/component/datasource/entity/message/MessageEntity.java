/*
 * Holds one message center message: read flag, type, push time, business type, title, ids, content
 * and a string-to-string extra map.
 */
package com.alibaba.aliyun.component.datasource.entity.message;

import java.util.Map;

/**
 * Model code of the message center.
 */
public class MessageEntity {
    public String isRead;
    public String messageType;
    public long pushTime;
    public String bizType;
    public String title;
    public String messageId;
    public String uid;
    public String content;
    public Map<String,String> extra;
}
