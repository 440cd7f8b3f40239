/*
 * Holds a join-call response as a Wire protobuf message with ten tagged fields. Two of those
 * fields, iceServers and iceMsgs, are nested map messages, each wrapping a repeated list of
 * entries. The fields are filled directly, by tag through fillTagValue, or by the shallow copy
 * constructor. equals compares all ten fields. hashCode folds the same ten fields into a value
 * that is computed once and cached in the inherited hashCode field.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class JoinCallRespPB extends Message {

    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_CONFIG = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Long DEFAULT_REQUESTID = 0L;
    /**
     * This refers to the same Integer object as DEFAULT_CODE, so both defaults are 0.
     */
    public static final Integer DEFAULT_CALLMODE = DEFAULT_CODE;
    public static final String DEFAULT_PEER = "";
    /**
     * Tags run from 1 to 10 and must stay unique and unchanged for encoded responses to keep
     * decoding on both ends.
     */
    public static final int TAG_CODE = 1;
    public static final int TAG_MSG = 2;
    public static final int TAG_ROOMID = 3;
    public static final int TAG_ICESERVERS = 4;
    public static final int TAG_ICEMSGS = 5;
    public static final int TAG_CONFIG = 6;
    public static final int TAG_TOKEN = 7;
    public static final int TAG_REQUESTID = 8;
    public static final int TAG_CALLMODE = 9;
    public static final int TAG_PEER = 10;

    @ProtoField(
        tag = TAG_CODE,
        type = Datatype.INT32
    )
    public Integer code;
    @ProtoField(
        tag = TAG_MSG,
        type = Datatype.STRING
    )
    public String msg;
    @ProtoField(
        tag = TAG_ROOMID,
        type = Datatype.STRING
    )
    public String roomId;
    /**
     * This is a nested message, not a java.util.Map: its content is a repeated list of
     * EntryStringIceServerInfoPB entries.
     */
    @ProtoField(
        tag = TAG_ICESERVERS
    )
    public MapStringIceServerInfoPB iceServers;
    @ProtoField(
        tag = TAG_ICEMSGS
    )
    public MapStringIceMsgInfoPB iceMsgs;
    @ProtoField(
        tag = TAG_CONFIG,
        type = Datatype.STRING
    )
    public String config;
    @ProtoField(
        tag = TAG_TOKEN,
        type = Datatype.STRING
    )
    public String token;
    @ProtoField(
        tag = TAG_REQUESTID,
        type = Datatype.INT64
    )
    public Long requestId;
    @ProtoField(
        tag = TAG_CALLMODE,
        type = Datatype.INT32
    )
    public Integer callMode;
    @ProtoField(
        tag = TAG_PEER,
        type = Datatype.STRING
    )
    public String peer;

    public JoinCallRespPB() {
    }

    /**
     * A null source leaves every field null. The copy keeps the source's iceServers and iceMsgs
     * objects instead of building new map messages, so both responses refer to the same nested
     * instances.
     */
    public JoinCallRespPB(JoinCallRespPB msg) {
        if (msg == null) {
            return;
        }
        this.code = msg.code;
        this.msg = msg.msg;
        this.roomId = msg.roomId;
        this.iceServers = msg.iceServers;
        this.iceMsgs = msg.iceMsgs;
        this.config = msg.config;
        this.token = msg.token;
        this.requestId = msg.requestId;
        this.callMode = msg.callMode;
        this.peer = msg.peer;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof JoinCallRespPB)) {
            return false;
        }
        JoinCallRespPB other = (JoinCallRespPB) obj;
        return equals(this.code, other.code)
            && equals(this.msg, other.msg)
            && equals(this.roomId, other.roomId)
            && equals(this.iceServers, other.iceServers)
            && equals(this.iceMsgs, other.iceMsgs)
            && equals(this.config, other.config)
            && equals(this.token, other.token)
            && equals(this.requestId, other.requestId)
            && equals(this.callMode, other.callMode)
            && equals(this.peer, other.peer);
    }

    /**
     * Assigns the field matching tag and returns this. Tags outside 1 to 10 are ignored. The casts
     * throw ClassCastException when the value does not match the field's type, for example a Long
     * passed for TAG_CODE.
     */
    public JoinCallRespPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_CODE:
                code = (Integer) value;
                break;
            case TAG_MSG:
                msg = (String) value;
                break;
            case TAG_ROOMID:
                roomId = (String) value;
                break;
            case TAG_ICESERVERS:
                iceServers = (MapStringIceServerInfoPB) value;
                break;
            case TAG_ICEMSGS:
                iceMsgs = (MapStringIceMsgInfoPB) value;
                break;
            case TAG_CONFIG:
                config = (String) value;
                break;
            case TAG_TOKEN:
                token = (String) value;
                break;
            case TAG_REQUESTID:
                requestId = (Long) value;
                break;
            case TAG_CALLMODE:
                callMode = (Integer) value;
                break;
            case TAG_PEER:
                peer = (String) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // The cached value counts as missing while it is 0. Changes to fields after the first call
        // are not reflected in the cached hash.
        int result = hashCode;
        if (result == 0) {
            // Each later field multiplies the running value by 37 before adding its own hash, and
            // a null field adds 0. For example, callMode = 1 with every other field null gives 1,
            // then 37 after peer. Nonzero early fields are multiplied up to nine times, so the int
            // arithmetic wraps around and the result may be negative.
            result = code != null ? code.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (roomId != null ? roomId.hashCode() : 0);
            result = result * 37 + (iceServers != null ? iceServers.hashCode() : 0);
            result = result * 37 + (iceMsgs != null ? iceMsgs.hashCode() : 0);
            result = result * 37 + (config != null ? config.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (requestId != null ? requestId.hashCode() : 0);
            result = result * 37 + (callMode != null ? callMode.hashCode() : 0);
            result = result * 37 + (peer != null ? peer.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
