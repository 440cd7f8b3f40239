/*
 * Holds the request for the ackJoinCall operation as a Wire message with five tagged fields: room
 * id, creator user info, token, request id and SDK version. Fields are public and start null. They
 * can be set directly, copied from another instance, or set one at a time by tag through
 * fillTagValue, which returns the same object so calls chain. equals and hashCode both cover all
 * five fields, and the hash is cached after it is first computed.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AckJoinCallReqPB extends Message {

    /**
     * Nothing in this class assigns these defaults, so an unset field stays null rather than
     * taking the value shown.
     */
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_SDKVERSION = "";
    public static final int TAG_ROOMID = 1;
    public static final int TAG_CREATERINFO = 2;
    public static final int TAG_TOKEN = 3;
    public static final int TAG_REQUESTID = 4;
    public static final int TAG_SDKVERSION = 5;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String roomId;

    /**
     * No Datatype is given because the field holds a nested UserInfoPB message rather than a
     * scalar.
     */
    @ProtoField(tag = 2)
    public UserInfoPB createrInfo;

    /**
     * token
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String token;

    /**
     * 请求id
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public Long requestId;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String sdkVersion;

    public AckJoinCallReqPB() {
    }

    /**
     * Copies field references, so the copy and the source share one UserInfoPB object. A null
     * source leaves every field null.
     */
    public AckJoinCallReqPB(AckJoinCallReqPB other) {
        if (other == null) {
            return;
        }
        this.roomId = other.roomId;
        this.createrInfo = other.createrInfo;
        this.token = other.token;
        this.requestId = other.requestId;
        this.sdkVersion = other.sdkVersion;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof AckJoinCallReqPB)) {
            return false;
        }
        AckJoinCallReqPB other = (AckJoinCallReqPB) object;
        return equals(roomId, other.roomId)
                && equals(createrInfo, other.createrInfo)
                && equals(token, other.token)
                && equals(requestId, other.requestId)
                && equals(sdkVersion, other.sdkVersion);
    }

    /**
     * Casts value to the field's type, so a wrong type such as an Integer for TAG_REQUESTID throws
     * ClassCastException. An unknown tag is ignored.
     */
    public AckJoinCallReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ROOMID:
                this.roomId = (String) value;
                break;
            case TAG_CREATERINFO:
                this.createrInfo = (UserInfoPB) value;
                break;
            case TAG_TOKEN:
                this.token = (String) value;
                break;
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) value;
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // cached in the inherited hashCode field; 0 means not yet computed
        int result = this.hashCode;
        // Example with only requestId = 7L: the three leading nulls give 0, requestId gives 0*37+7
        // = 7, and the null sdkVersion gives 7*37 = 259.
        if (result == 0) {
            result = roomId != null ? roomId.hashCode() : 0;
            result = result * 37 + (createrInfo != null ? createrInfo.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (requestId != null ? requestId.hashCode() : 0);
            result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

}
