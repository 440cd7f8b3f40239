/*
 * Holds one room repost request as a Wire protobuf message: twelve nullable public fields, each
 * bound to a wire tag by its ProtoField annotation, with matching TAG_ constants and DEFAULT_
 * values. A message is built empty, copied from another one, or filled field by field through
 * fillTagValue, keyed by those tag numbers. equals compares every field, and hashCode folds the
 * same twelve fields into a value cached in the hashCode field inherited from Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RoomRepostReqPB extends Message {

    /**
     * No code in this class assigns these constants to the fields, so a new message keeps every
     * field null until it is set.
     */
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_PEER = "";
    public static final String DEFAULT_MSG = "";
    public static final Integer DEFAULT_TYPE = 0;
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_SDKVERSION = "";
    /**
     * Chained from DEFAULT_REQUESTID, so DEFAULT_MSGID and, through it, DEFAULT_TIMESTAMP are both
     * 0L; changing the first one changes all three.
     */
    public static final Long DEFAULT_MSGID = RoomRepostReqPB.DEFAULT_REQUESTID;
    public static final Long DEFAULT_TIMESTAMP = RoomRepostReqPB.DEFAULT_MSGID;

    /**
     * Each tag here must match the TAG_ constant of the same field below, because fillTagValue
     * dispatches on those constants while the annotation drives Wire's encoding.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public Long requestId;

    /**
     * 用户ID
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String uid;

    /**
     * 产品名称
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String bizName;

    /**
     * 子产品名称
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String subBiz;

    /**
     * 接收请求用户ID
     */
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String peer;

    /**
     * 信息字段
     */
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String msg;

    /**
     * 信息类型
     */
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public Integer type;

    /**
     * 房间id
     */
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String roomId;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String token;

    /**
     * SDK版本
     */
    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String sdkVersion;

    @ProtoField(tag = 11, type = Message.Datatype.INT64)
    public Long msgId;

    /**
     * 时间戳
     */
    @ProtoField(tag = 12, type = Message.Datatype.INT64)
    public Long timestamp;

    /**
     * Tag numbers 1 to 12, one per field in declaration order, used as the switch cases in
     * fillTagValue.
     */
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_UID = 2;
    public static final int TAG_BIZNAME = 3;
    public static final int TAG_SUBBIZ = 4;
    public static final int TAG_PEER = 5;
    public static final int TAG_MSG = 6;
    public static final int TAG_TYPE = 7;
    public static final int TAG_ROOMID = 8;
    public static final int TAG_TOKEN = 9;
    public static final int TAG_SDKVERSION = 10;
    public static final int TAG_MSGID = 11;
    public static final int TAG_TIMESTAMP = 12;

    public RoomRepostReqPB() {
    }



    /**
     * Copies each field reference from source, so both messages share the same immutable String
     * and boxed number objects. A null source gives a message with all fields null, like the
     * no-argument constructor. The cached hash is not copied, so the copy computes its own on
     * first use.
     */
    public RoomRepostReqPB(RoomRepostReqPB source) {
        if (source == null) {
            return;
        }
        this.requestId = source.requestId;
        this.uid = source.uid;
        this.bizName = source.bizName;
        this.subBiz = source.subBiz;
        this.peer = source.peer;
        this.msg = source.msg;
        this.type = source.type;
        this.roomId = source.roomId;
        this.token = source.token;
        this.sdkVersion = source.sdkVersion;
        this.msgId = source.msgId;
        this.timestamp = source.timestamp;
    }


    /**
     * Sets the field whose tag matches and returns this so calls can be chained, for example
     * fillTagValue(TAG_UID, uid).fillTagValue(TAG_TYPE, 3). The value is cast to the field's type,
     * so an Integer passed for TAG_REQUESTID throws ClassCastException, while a null value clears
     * the field.
     */
    public RoomRepostReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_REQUESTID: {
                this.requestId = (Long) value;
                return this;
            }
            case TAG_UID: {
                this.uid = (String) value;
                return this;
            }
            case TAG_BIZNAME: {
                this.bizName = (String) value;
                return this;
            }
            case TAG_SUBBIZ: {
                this.subBiz = (String) value;
                return this;
            }
            case TAG_PEER: {
                this.peer = (String) value;
                return this;
            }
            case TAG_MSG: {
                this.msg = (String) value;
                return this;
            }
            case TAG_TYPE: {
                this.type = (Integer) value;
                return this;
            }
            case TAG_ROOMID: {
                this.roomId = (String) value;
                return this;
            }
            case TAG_TOKEN: {
                this.token = (String) value;
                return this;
            }
            case TAG_SDKVERSION: {
                this.sdkVersion = (String) value;
                return this;
            }
            case TAG_MSGID: {
                this.msgId = (Long) value;
                return this;
            }
            case TAG_TIMESTAMP: {
                this.timestamp = (Long) value;
                return this;
            }
            // An unknown tag changes nothing and the message is still returned, so a stray tag is
            // silently ignored.
            default:
                break;
        }
        return this;
    }

    /**
     * Equal only when all twelve fields match pairwise through the inherited two-argument equals,
     * where null matches only null; a null or differently typed obj fails the instanceof test and
     * gives false.
     */
    public boolean equals(Object obj) {

        if (obj == this) { return true; }
        if (!(obj instanceof RoomRepostReqPB)) {
            return false;
        }

        RoomRepostReqPB other = (RoomRepostReqPB) obj;
        return (
            equals(requestId, other.requestId) &&
            equals(uid, other.uid) &&
            equals(bizName, other.bizName) &&
            equals(subBiz, other.subBiz) &&
            equals(peer, other.peer) &&
            equals(msg, other.msg) &&
            equals(type, other.type) &&
            equals(roomId, other.roomId) &&
            equals(token, other.token) &&
            equals(sdkVersion, other.sdkVersion) &&
            equals(msgId, other.msgId) &&
            equals(timestamp, other.timestamp)
        );
    }

    /**
     * Multiplies the running total by 37 before adding each next field, counts a null field as 0,
     * and stores the result in the inherited hashCode field so later calls skip the work.
     */
    public int hashCode() {
        int result = this.hashCode;
        // Zero means not yet computed, so a message whose fields hash to 0, such as one with every
        // field null, is hashed again on each call.
        if (result == 0) {
            result = ( (requestId != null ? requestId.hashCode() : 0) * 37);
            result = ( (result + (uid != null ? uid.hashCode() : 0)) * 37);
            result = ( (result + (bizName != null ? bizName.hashCode() : 0)) * 37);
            result = ( (result + (subBiz != null ? subBiz.hashCode() : 0)) * 37);
            result = ( (result + (peer != null ? peer.hashCode() : 0)) * 37);
            result = ( (result + (msg != null ? msg.hashCode() : 0)) * 37);
            result = ( (result + (type != null ? type.hashCode() : 0)) * 37);
            result = ( (result + (roomId != null ? roomId.hashCode() : 0)) * 37);
            result = ( (result + (token != null ? token.hashCode() : 0)) * 37);
            result = ( (result + (sdkVersion != null ? sdkVersion.hashCode() : 0)) * 37);
            result = ( (result + (msgId != null ? msgId.hashCode() : 0)) * 37);
            // The last field is added with no final multiply; with only timestamp set to 5L, every
            // earlier term is 0 and the hash is Long.hashCode(5) = 5.
            result = (result + (timestamp != null ? timestamp.hashCode() : 0));
            this.hashCode = result;
        }
        return result;
    }

}
