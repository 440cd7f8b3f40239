/*
 * Message center index: the newest push times for three priority groups and a list of per-category
 * cells. Each cell carries a category's ids, icons, unread counts, latest content and subscription
 * flags. It can be passed between Android components as a Parcelable, and its message types can be
 * turned to and from JSON with fastjson.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.component.datasource.entity.message.MessageTypeEntity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MessageIndexResult {

    /**
     * Boxed Long, so null means no time was given rather than zero.
     */
    public Long lastestNonP0MessagePushtime;
    public Long lastestP0MessagePushtime;
    public Long lastestP1MessagePushtime;
    public ArrayList<MessageCenterCell> messageCenterLists;

    /**
     * Parcelable cell for one message category; field order in the Parcel constructor must match
     * writeToParcel exactly.
     */
    public static class MessageCenterCell implements Parcelable{
        /**
         * 用户id
         */
        public String uid;
        /**
         * 插件id
         */
        public String pluginId;
        public String name;
        /**
         * 业务类型
         */
        public String bizType;
        public String icon;
        public String darkIcon;
        public String title;
        /**
         * 未读数量
         */
        public String unreadCount;
        public String lastestMessageContent;
        public List<MessageTypeEntity> messageTypes;
        public Long latestMessagePushTime;
        public String p0UnreadCount;
        public String p1UnreadCount;
        /**
         * 是否接收推送信息
         */
        public boolean pushed;
        /**
         * 是否订阅消息
         */
        public boolean subScribed;
        /**
         * 一级消息中心Id
         */
        public long topClassId;
        /**
         * 二级消息中心Id
         */
        public long classId;
        /**
         * 置顶标记
         */
        public boolean top;

        /**
         * Empty constructor leaves every field null, false or zero for the JSON parser to fill.
         */
        public MessageCenterCell() {
        }

        public MessageCenterCell(String type_title) {
            this.title = type_title;
        }
        public MessageCenterCell(String type_title,String content) {
            this.title = type_title;
            this.lastestMessageContent = content;
        }

        /**
         * Reads fields in the same order writeToParcel wrote them; adding, removing or reordering
         * a field on one side without the other shifts every later read.
         */
        public MessageCenterCell(Parcel in) {
            uid = in.readString();
            pluginId = in.readString();
            name = in.readString();
            bizType = in.readString();
            icon = in.readString();
            darkIcon = in.readString();
            title = in.readString();
            unreadCount = in.readString();
            lastestMessageContent = in.readString();
            messageTypes = in.createTypedArrayList(MessageTypeEntity.CREATOR);
            // A zero flag byte stands for null; otherwise the long follows, e.g. flag 1 then 1700
            // gives 1700.
            if (in.readByte() == 0) {
                latestMessagePushTime = null;
            } else {
                latestMessagePushTime = in.readLong();
            }
            p0UnreadCount = in.readString();
            p1UnreadCount = in.readString();
            // Booleans travel as single bytes, with any non-zero byte read as true.
            pushed = in.readByte() != 0;
            subScribed = in.readByte() != 0;
            topClassId = in.readLong();
            classId = in.readLong();
            top = in.readByte() != 0;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        /**
         * Writes each field in the order the Parcel constructor reads them back, including the
         * typed message type list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(pluginId);
            dest.writeString(name);
            dest.writeString(bizType);
            dest.writeString(icon);
            dest.writeString(darkIcon);
            dest.writeString(title);
            dest.writeString(unreadCount);
            dest.writeString(lastestMessageContent);
            dest.writeTypedList(messageTypes);
            // Parcel cannot write a null Long, so a flag byte comes first: 0 alone for null, or 1
            // then the value.
            if (latestMessagePushTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(latestMessagePushTime);
            }
            dest.writeString(p0UnreadCount);
            dest.writeString(p1UnreadCount);
            dest.writeByte((byte) (pushed ? 1 : 0));
            dest.writeByte((byte) (subScribed ? 1 : 0));
            dest.writeLong(topClassId);
            dest.writeLong(classId);
            dest.writeByte((byte) (top ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds cells through the Parcel constructor and makes typed arrays for Android.
         */
        public static final Creator<MessageCenterCell> CREATOR = new Creator<MessageCenterCell>() {
            @Override
            public MessageCenterCell createFromParcel(Parcel in) {
                return new MessageCenterCell(in);
            }

            @Override
            public MessageCenterCell[] newArray(int size) {
                return new MessageCenterCell[size];
            }
        };

        /**
         * Parses a JSON array into MessageTypeEntity objects; the TypeReference keeps the element
         * type that a plain List class would lose.
         */
        public List<MessageTypeEntity> jsonStr2List(String text) {
            List<MessageTypeEntity> list = JSON.parseObject(text,
                    new TypeReference<List<MessageTypeEntity>>() {
                    });
            return list;
        }

        /**
         * Inverse of jsonStr2List, writing the list back as a JSON array string.
         */
        public String list2Jsonstr(List<MessageTypeEntity> list) {
            return JSON.toJSONString(list);
        }

    }

}
