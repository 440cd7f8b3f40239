/*
 * Latest-message summary: a total unread count plus, per top-level class, the newest message's
 * title and push time.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response;

import java.util.List;

public class LatestMessageResult {
    public int totalUnreadCount;
    public List<LatestMessageCell> messageItemList;

    /**
     * Inner non-static class, so each instance is tied to an outer LatestMessageResult.
     */
    public class LatestMessageCell {
        public String lastestMessagePushTime;
        public String lastestMessageTitle;
        public int topClassId;
        public String topClassName;
    }
}
