/*
 * Holds an incoming message delivered through SignalReceiver.recvMessage; the nested MessageType
 * turns a raw integer code into a typed value.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class MessageReceiveInfo {


    public enum MessageType {
        TYPE_EVENT(1),
        TYPE_TEXT(2),
        Unknow(0x7f);


        private int val;

        private MessageType(int val) {
            this.val = val;
        }

        /**
         * Scans values() in order; null, or any code other than 1, 2 or 0x7f, falls through to
         * Unknow. So fromVal(2) gives TYPE_TEXT and fromVal(5) gives Unknow.
         */
        public static MessageType fromVal(Integer val) {
            if (val == null) {
                return Unknow;
            }
            for (MessageType m : MessageType.values()) {
                // val is known to be non-null here, so intValue cannot throw.
                if (m.val == val.intValue()) {
                    return m;
                }
            }
            return Unknow;
        }

        public int getVal() {
            return val;
        }
    }

    public String peerId;
    public String msg;
    public MessageType messageType; // 1:代表事件通知; 2:代表文字串;
    public long timestamp;
    public long msgId;
}
