/*
 * Holds the request fields of a heartbeat call as a Wire protobuf message with eight optional
 * fields, each bound by @ProtoField to a fixed tag and wire type. Callers create it with the empty
 * constructor and then set fields in one of three ways: directly, by copying another instance, or
 * by tag number through fillTagValue, which returns the same object so calls can be chained.
 * equals and hashCode cover the same eight fields in the same order. The hash is stored in the
 * inherited hashCode field once it has been computed.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/** 健康检测接口请求参数 */
public final class ConnHeartbeatReqPB extends Message {

    /**
     * Default value for each field. Nothing in this class assigns them, so a field that is never
     * set stays null rather than taking its default.
     */
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final Integer DEFAULT_CLIENTTYPE = 0;
    public static final String DEFAULT_SDKVERSION = "";

    /**
     * Tag numbers identify each field on the wire, so changing one breaks decoding against peers
     * that still use the old number. fillTagValue switches on these same constants.
     */
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_TOKEN = 2;
    public static final int TAG_UID = 3;
    public static final int TAG_ROOMID = 4;
    public static final int TAG_BIZNAME = 5;
    public static final int TAG_SUBBIZ = 6;
    public static final int TAG_CLIENTTYPE = 7;
    public static final int TAG_SDKVERSION = 8;

    /**
     * requestId travels as INT64, while clientType further down is INT32, matching the Long and
     * Integer field types.
     */
    @ProtoField(tag = TAG_REQUESTID, type = INT64)
    public Long requestId;

    @ProtoField(tag = TAG_TOKEN, type = STRING)
    public String token;

    @ProtoField(tag = TAG_UID, type = STRING)
    public String uid;

    @ProtoField(tag = TAG_ROOMID, type = STRING)
    public String roomId;

    @ProtoField(tag = TAG_BIZNAME, type = STRING)
    public String bizName;

    @ProtoField(tag = TAG_SUBBIZ, type = STRING)
    public String subBiz;

    @ProtoField(tag = TAG_CLIENTTYPE, type = INT32)
    public Integer clientType;

    @ProtoField(tag = TAG_SDKVERSION, type = STRING)
    public String sdkVersion;

    public ConnHeartbeatReqPB() {
    }

    /**
     * Copies each field reference from other. A null other returns early, leaving every field
     * null, just as the empty constructor does.
     */
    public ConnHeartbeatReqPB(ConnHeartbeatReqPB other) {
        if (other == null) {
            return;
        }
        requestId = other.requestId;
        token = other.token;
        uid = other.uid;
        roomId = other.roomId;
        bizName = other.bizName;
        subBiz = other.subBiz;
        clientType = other.clientType;
        sdkVersion = other.sdkVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false before any field is read.
        if (!(obj instanceof ConnHeartbeatReqPB)) {
            return false;
        }
        ConnHeartbeatReqPB another = (ConnHeartbeatReqPB) obj;
        return equals(requestId, another.requestId)
                && equals(token, another.token)
                && equals(uid, another.uid)
                && equals(roomId, another.roomId)
                && equals(bizName, another.bizName)
                && equals(subBiz, another.subBiz)
                && equals(clientType, another.clientType)
                && equals(sdkVersion, another.sdkVersion);
    }

    /**
     * Sets the field named by tag to value and returns this. An unknown tag changes nothing. A
     * value of the wrong type throws ClassCastException at the cast. A null value clears the
     * field.
     */
    public ConnHeartbeatReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;
            case TAG_TOKEN:
                this.token = (String) value;
                break;
            case TAG_UID:
                this.uid = (String) value;
                break;
            case TAG_ROOMID:
                this.roomId = (String) value;
                break;
            case TAG_BIZNAME:
                this.bizName = (String) value;
                break;
            case TAG_SUBBIZ:
                this.subBiz = (String) value;
                break;
            case TAG_CLIENTTYPE:
                this.clientType = (Integer) value;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed. A message whose fields all hash to 0, such as one
        // with every field null, is therefore recomputed on each call. Once a nonzero hash is
        // stored, it is returned as is without reading the fields again.
        int code = hashCode;
        if (code == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // For example, requestId 2 with a null token gives 2*37+0 = 74 after two steps.
            code = (requestId != null ? requestId.hashCode() : 0);
            code = code * 37 + (token != null ? token.hashCode() : 0);
            code = code * 37 + (uid != null ? uid.hashCode() : 0);
            code = code * 37 + (roomId != null ? roomId.hashCode() : 0);
            code = code * 37 + (bizName != null ? bizName.hashCode() : 0);
            code = code * 37 + (subBiz != null ? subBiz.hashCode() : 0);
            code = code * 37 + (clientType != null ? clientType.hashCode() : 0);
            code = code * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            hashCode = code;
        }
        return code;
    }

}
