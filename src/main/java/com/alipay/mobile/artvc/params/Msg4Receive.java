/*
 * A received message: sender, timestamp, message id and text. toString prints user, text and
 * timestamp, but not msgId.
 */
package com.alipay.mobile.artvc.params;

public class Msg4Receive {

    public String user;
    public long timestamp;

    /**
     * 消息的唯一标识
     */
    public long msgId;

    /**
     * 消息的内容
     */
    public String  msg;

    @Override
    public String toString() {
        return "Msg4Receive{" +
                "user='" + user + '\'' +
                ", msg='" + msg + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
