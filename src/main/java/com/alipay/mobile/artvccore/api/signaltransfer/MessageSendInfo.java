/*
 * Plain holder passed to SignalSender.sendMessage; the nested MessageType supplies codes 1 and 2
 * through getValue.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class MessageSendInfo {


    public enum MessageType {
        MESSAGE_EVENT(1),   // 事件通知
        MESSAGE_TEXT(2);    // 文字串
        private int code;

        MessageType(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public String bizName;
    public String subBiz;
    public String roomId;
    public String uid;
    public String token;

    public String peerId;
    public String msg;
    /**
     * Stored as a raw int, not the enum, so set it with MessageType getValue; nothing in this
     * class checks that it holds 1 or 2.
     */
    public int messageType; // 1:代表事件通知
    public long timestamp;
    public long msgId;

}
