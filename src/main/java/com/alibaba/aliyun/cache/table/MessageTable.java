/*
 * Maps one row of the "tb_messages" table, a single message stored under a uid, with its push time
 * as a long and its extra fields as a JSON string. toEntity rebuilds a MessageEntity from the row,
 * copying the plain columns and parsing extra through fastjson into a string-to-string map.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

import java.util.Map;

@DBTable(name = "tb_messages")
public class MessageTable extends BaseTableTemplate {

    public static final String UID = "uid";
    public static final String PUSH_TIME = "push_time";
    public static final String BIZ_TYPE = "biz_type";
    public static final String MESSAGE_ID = "message_id";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String IS_READ = "is_read";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String EXTRA = "extra";

    /**
     * uid is the only non-nullable column; push_time is a primitive long, so it has no null state
     * and is 0 until set.
     */
    @DBColumn(name = UID, nullable = false, sort = 1)
    public String uid;
    @DBColumn(name = PUSH_TIME, sort = 2)
    public long pushTime;
    @DBColumn(name = MESSAGE_ID, sort = 3)
    public String messageId;
    @DBColumn(name = CONTENT, sort = 4)
    public String content;
    @DBColumn(name = TITLE, sort = 5)
    public String title;
    /**
     * The read flag is kept as text rather than a boolean and is handed to the entity unchanged.
     */
    @DBColumn(name = IS_READ, sort = 6)
    public String isRead;
    @DBColumn(name = BIZ_TYPE, sort = 7)
    public String bizType;
    @DBColumn(name = MESSAGE_TYPE, sort = 8)
    public String messageType;
    @DBColumn(name = EXTRA, sort = 9)
    public String extra;

    /**
     * Creates a new entity on each call and copies every column into it; only extra is transformed
     * on the way.
     */
    public MessageEntity toEntity() {
        MessageEntity e = new MessageEntity();
        e.uid = this.uid;
        e.bizType = this.bizType;
        e.content = this.content;
        e.isRead = this.isRead;
        e.messageId = this.messageId;
        e.messageType = this.messageType;
        e.title = this.title;
        e.pushTime = this.pushTime;
        // The anonymous TypeReference subclass keeps the Map<String, String> type at runtime so
        // fastjson can build a typed map; extra holding {"k":"v"} gives a one-entry map with key
        // "k".
        e.extra = JSON.parseObject(this.extra, new TypeReference<Map<String, String>>() {
        }.getType());
        return e;
    }
}
