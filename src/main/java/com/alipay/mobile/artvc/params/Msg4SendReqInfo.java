/*
 * Request body for sending a message within a session, with timestamp, recipients, id and text.
 */
package com.alipay.mobile.artvc.params;

import java.util.ArrayList;
import java.util.List;

public class Msg4SendReqInfo {

    public String sessionId;

    public long timestamp;

    /**
     * 消息的收件人，如果为空则全部人
     */
    public List<String> users = new ArrayList<>();

    public long msgId;

    /**
     * 消息的内容
     */
    public String  msg;
}
