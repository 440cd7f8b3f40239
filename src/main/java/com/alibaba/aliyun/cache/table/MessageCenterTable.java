/*
 * Maps one row of the "tb_message_center" SQLite table to a message-center cell of the message
 * index result, using the sqliteorm table and column annotations. Every column is stored as a
 * String, counts and push time included, and each public name constant doubles as the column name
 * given to its DBColumn. toEntity turns a loaded row back into a MessageCenterCell, copying most
 * fields as they are and parsing only the message types and the push time.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_message_center")
public class MessageCenterTable extends BaseTableTemplate {
    public static final String UID = "uid";
    public static final String PLUGIN_ID = "pluginId";
    public static final String ICON = "icon";
    public static final String BIZ_TYPE = "bizType";
    public static final String TITLE = "title";
    public static final String UNREAD_COUNT = "unreadCount";
    public static final String LAST_MESSAGE_CONTENT = "lastMessageContent";
    public static final String MESSAGE_TYPES = "messageTypes";
    public static final String NAME = "name";
    public static final String PUSH_TIME = "pushTime";
    public static final String P0_UNREAD_COUNT = "p0_unread_count";
    public static final String P1_UNREAD_COUNT = "p1_unread_count";

    /**
     * uid is the only column declared non-nullable, and the sort values run from 1 to 12 without
     * gaps across the twelve columns.
     */
    @DBColumn(name = UID, nullable = false, sort = 1)
    public String uid;
    @DBColumn(name = PLUGIN_ID, sort = 2)
    public String pluginId;
    @DBColumn(name = ICON, sort = 3)
    public String icon;
    @DBColumn(name = TITLE, sort = 4)
    public String title;
    @DBColumn(name = BIZ_TYPE, sort = 5)
    public String bizType;
    @DBColumn(name = UNREAD_COUNT, sort = 6)
    public String unreadCount;
    @DBColumn(name = LAST_MESSAGE_CONTENT, sort = 7)
    public String lastMessageContent;
    @DBColumn(name = MESSAGE_TYPES, sort = 8)
    public String messageTypes;
    @DBColumn(name = NAME, sort = 9)
    public String name;
    /**
     * Holds the decimal text of a long; toEntity reads it back as a Long or as null.
     */
    @DBColumn(name = PUSH_TIME, sort = 10)
    public String pushTime; // nullable
    @DBColumn(name = P0_UNREAD_COUNT, sort = 11)
    public String p0UnreadCount;
    @DBColumn(name = P1_UNREAD_COUNT, sort = 12)
    public String p1UnreadCount;

    /**
     * Builds a fresh cell from this row field by field, so later edits to the cell do not write
     * back to the row; lastMessageContent is copied into the cell's lastestMessageContent field.
     */
    public MessageIndexResult.MessageCenterCell toEntity() {
        MessageIndexResult.MessageCenterCell e = new MessageIndexResult.MessageCenterCell();
        e.uid = this.uid;
        e.bizType = this.bizType;
        e.icon = this.icon;
        e.lastestMessageContent = this.lastMessageContent;
        e.pluginId = this.pluginId;
        e.unreadCount = this.unreadCount;
        e.title = this.title;
        // The column keeps the types as a JSON string, and the cell's own jsonStr2List turns it
        // back into its list form.
        e.messageTypes = e.jsonStr2List(this.messageTypes);
        e.name = this.name;
        // TextUtils.isEmpty is true for both null and "", so a missing time becomes a null Long
        // instead of reaching Long.valueOf; "1500" gives 1500L, while non-numeric text such as
        // "abc" still throws NumberFormatException.
        e.latestMessagePushTime = TextUtils.isEmpty(this.pushTime) ? null : Long.valueOf(this.pushTime);
        e.p0UnreadCount = this.p0UnreadCount;
        e.p1UnreadCount = this.p1UnreadCount;
        return e;
    }
}
