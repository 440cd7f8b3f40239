/*
 * Plain holder for one text message: id, peer id, body, timestamp and a
 * MessageReceiveInfo.MessageType, all in public mutable fields.
 */
package com.alipay.mobile.artvccore.api;

import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;

public class TextMessage {
    public long msgId;

    public String peerId;

    public String message;

    public long timestamp;

    public MessageReceiveInfo.MessageType type;
}
