/*
 * Models a message center list: cells plus three latest push times. Each cell holds counts,
 * display text and its message types, and converts such lists to and from JSON strings with
 * fastjson.
 */
package com.alibaba.aliyun.component.datasource.entity.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class MessageCenterEntity {
    public List<MessageCenterCell> messageCenterLists;
    public Long lastestP0MessagePushtime;
    public Long lastestP1MessagePushtime;
    public Long lastestNonP0MessagePushtime;

    public static class MessageCenterCell{
        public String uid;
        public String title;
        public Long latestMessagePushTime;
        public String unreadCount;
        public String icon;
        public String bizType;
        public String name;
        public String pluginId;
        public String p1UnreadCount;
        public String p0UnreadCount;
        public String lastestMessageContent;
        public List<MessageTypeEntity> messageTypes;


        /**
         * Serializes the list passed in, not this cell's messageTypes field, into a JSON array
         * string.
         */
        public String list2Jsonstr(List<MessageTypeEntity> messageTypes){
            return JSON.toJSONString(messageTypes);
        }

        /**
         * Parses a JSON array string back into a typed list; the anonymous TypeReference keeps the
         * element type, so items become MessageTypeEntity objects.
         */
        public List<MessageTypeEntity> jsonStr2List(String jsonStr){
            return JSON.parseObject(jsonStr, new TypeReference<List<MessageTypeEntity>>(){});
        }
    }
}
