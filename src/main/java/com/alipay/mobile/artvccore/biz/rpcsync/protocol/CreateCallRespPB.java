/*
 * Carries the reply to a create-call request as a Wire protobuf message of seven scalar fields: an
 * integer code with its message string, room id, two token strings, a config string and the
 * request id. It follows the same pattern as the other protocol messages here. Tag constants bind
 * fields to their wire numbers, and fillTagValue sets a field by tag and returns the instance.
 * equals and hashCode use every field in declaration order, and the hash is cached after its first
 * nonzero computation.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

public final class CreateCallRespPB extends Message {

    /**
     * This class does not apply these defaults, so an absent field remains null.
     */
    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_RTOKEN = "";
    public static final String DEFAULT_CONFIG = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Long DEFAULT_REQUESTID = 0L;

    public static final int TAG_CODE = 1;
    public static final int TAG_MSG = 2;
    public static final int TAG_ROOMID = 3;
    public static final int TAG_RTOKEN = 4;
    public static final int TAG_CONFIG = 5;
    public static final int TAG_TOKEN = 6;
    public static final int TAG_REQUESTID = 7;

    @ProtoField(tag = TAG_CODE, type = INT32)
    public Integer code;

    @ProtoField(tag = TAG_MSG, type = STRING)
    public String msg;

    @ProtoField(tag = TAG_ROOMID, type = STRING)
    public String roomId;

    @ProtoField(tag = TAG_RTOKEN, type = STRING)
    public String rtoken;

    @ProtoField(tag = TAG_CONFIG, type = STRING)
    public String config;

    @ProtoField(tag = TAG_TOKEN, type = STRING)
    public String token;

    @ProtoField(tag = TAG_REQUESTID, type = INT64)
    public Long requestId;

    public CreateCallRespPB() {
    }

    /**
     * Copies each field reference from other. A null other returns early and leaves all seven
     * fields null.
     */
    public CreateCallRespPB(CreateCallRespPB other) {
        if (other == null) {
            return;
        }
        code = other.code;
        msg = other.msg;
        roomId = other.roomId;
        rtoken = other.rtoken;
        config = other.config;
        token = other.token;
        requestId = other.requestId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CreateCallRespPB)) {
            return false;
        }
        CreateCallRespPB another = (CreateCallRespPB) obj;
        // The fields compared here match those hashed below, so equal replies always hash alike.
        return equals(code, another.code)
                && equals(msg, another.msg)
                && equals(roomId, another.roomId)
                && equals(rtoken, another.rtoken)
                && equals(config, another.config)
                && equals(token, another.token)
                && equals(requestId, another.requestId);
    }

    /**
     * There is no default branch, so a tag without a case, such as 8, returns this unchanged.
     */
    public CreateCallRespPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_CODE:
                this.code = (Integer) value;
                break;
            case TAG_MSG:
                this.msg = (String) value;
                break;
            case TAG_ROOMID:
                this.roomId = (String) value;
                break;
            case TAG_RTOKEN:
                this.rtoken = (String) value;
                break;
            case TAG_CONFIG:
                this.config = (String) value;
                break;
            case TAG_TOKEN:
                this.token = (String) value;
                break;
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        int code = hashCode;
        if (code == 0) {
            // this.code refers to the field, because the local int named code shadows it.
            code = (this.code != null ? this.code.hashCode() : 0);
            // Java int arithmetic wraps on overflow, so the repeated multiplication by 37 still
            // yields a valid int even with many long strings.
            code = code * 37 + (msg != null ? msg.hashCode() : 0);
            code = code * 37 + (roomId != null ? roomId.hashCode() : 0);
            code = code * 37 + (rtoken != null ? rtoken.hashCode() : 0);
            code = code * 37 + (config != null ? config.hashCode() : 0);
            code = code * 37 + (token != null ? token.hashCode() : 0);
            code = code * 37 + (requestId != null ? requestId.hashCode() : 0);
            hashCode = code;
        }
        return code;
    }

}
