/*
 * Same fields as MessageEntity plus a second String, read, kept alongside isRead; pushTime
 * defaults to 0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message;

import java.util.Map;

public class MessageEntity2 {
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
    public String read;
}
