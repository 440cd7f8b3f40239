/*
 * Holds the fields of a create-room reply as a Wire message: requestId, code, msg, roomId, token,
 * rtoken and config. Fields are set either by direct writes or by fillTagValue, which maps a
 * protobuf tag number to the matching field. equals and hashCode both go through the fields in tag
 * order, from requestId (1) to config (7). hashCode caches its result in the inherited hashCode
 * field, so set every field before the first hashCode call.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CreateRoomRespPB extends Message {
    public static final String DEFAULT_CONFIG = "";
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_RTOKEN = "";
    public static final String DEFAULT_TOKEN = "";
    public static final int TAG_CODE = 2;
    public static final int TAG_CONFIG = 7;
    public static final int TAG_MSG = 3;
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_ROOMID = 4;
    public static final int TAG_RTOKEN = 6;
    public static final int TAG_TOKEN = 5;
    /**
     * The DEFAULT_ values are never assigned to the fields here, so a freshly built message has
     * every field null.
     */
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final Integer DEFAULT_CODE = 0;
    @ProtoField(tag = 2, type = Datatype.INT32)
    public Integer code;
    @ProtoField(tag = 7, type = Datatype.STRING)
    public String config;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String msg;
    @ProtoField(tag = 1, type = Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = 4, type = Datatype.STRING)
    public String roomId;
    @ProtoField(tag = 6, type = Datatype.STRING)
    public String rtoken;
    @ProtoField(tag = 5, type = Datatype.STRING)
    public String token;

    public CreateRoomRespPB() {
    }

    /**
     * Copies each field reference one by one. A null source leaves all seven fields null, just
     * like the no-argument constructor.
     */
    public CreateRoomRespPB(CreateRoomRespPB createRoomRespPB) {
        if (createRoomRespPB != null) {
            this.requestId = createRoomRespPB.requestId;
            this.code = createRoomRespPB.code;
            this.msg = createRoomRespPB.msg;
            this.roomId = createRoomRespPB.roomId;
            this.token = createRoomRespPB.token;
            this.rtoken = createRoomRespPB.rtoken;
            this.config = createRoomRespPB.config;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CreateRoomRespPB)) {
            return false;
        }
        CreateRoomRespPB createRoomRespPB = (CreateRoomRespPB) obj;
        // By De Morgan this is true only when all seven field pairs compare equal, and the first
        // mismatch stops the remaining comparisons.
        return !(!equals(this.requestId, createRoomRespPB.requestId) || !equals(this.code, createRoomRespPB.code) || !equals(this.msg, createRoomRespPB.msg) || !equals(this.roomId, createRoomRespPB.roomId) || !equals(this.token, createRoomRespPB.token) || !equals(this.rtoken, createRoomRespPB.rtoken) || !equals(this.config, createRoomRespPB.config));
    }

    /**
     * The value must match the field's Java type: Long for tag 1, Integer for tag 2 and String for
     * tags 3 to 7. Any other type makes the cast throw ClassCastException. An unknown tag changes
     * nothing, and this is returned either way so calls can chain.
     */
    public final CreateRoomRespPB fillTagValue(int i, Object obj) {
        switch (i) {
            case TAG_REQUESTID:
                this.requestId = (Long) obj;
                break;
            case TAG_CODE:
                this.code = (Integer) obj;
                break;
            case TAG_MSG:
                this.msg = (String) obj;
                break;
            case TAG_ROOMID:
                this.roomId = (String) obj;
                break;
            case TAG_TOKEN:
                this.token = (String) obj;
                break;
            case TAG_RTOKEN:
                this.rtoken = (String) obj;
                break;
            case TAG_CONFIG:
                this.config = (String) obj;
                break;
        }
        return this;
    }

    public final int hashCode() {
        int i = 0;
        // A cached 0 counts as not yet computed, so a message whose hash really is 0 is recomputed
        // on every call.
        if (this.hashCode != 0) {
            i = this.hashCode;
        } else {
            // Null fields count as 0, and each step multiplies by 37 in wrapping int arithmetic.
            // With only code = 1 set, the running value goes 1, 1369, 50653, 1874161 and then
            // 69343957 over the next lines. Config then adds 0, so the result is 69343957.
            int hashCode = ((this.requestId != null ? this.requestId.hashCode() : 0) * 37) + (this.code != null ? this.code.hashCode() : 0);
            hashCode = ((hashCode * 37) + (this.msg != null ? this.msg.hashCode() : 0)) * 37;
            hashCode = (hashCode + (this.roomId != null ? this.roomId.hashCode() : 0)) * 37;
            hashCode = (hashCode + (this.token != null ? this.token.hashCode() : 0)) * 37;
            hashCode = (hashCode + (this.rtoken != null ? this.rtoken.hashCode() : 0)) * 37;
            // The last field is added without another multiply. i is reused to hold config's hash,
            // or 0 when config is null.
            if (this.config != null) {
                i = this.config.hashCode();
            }
            i = hashCode + i;
            this.hashCode = i;
        }
        return i;
    }
}
