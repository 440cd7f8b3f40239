/*
 * Holds a join-room request as a Wire protobuf message with eight tagged fields, all of them
 * scalars or strings. The fields are filled directly, by tag through fillTagValue, or by the copy
 * constructor. equals and hashCode both cover all eight fields in tag order. The hash is cached in
 * the inherited hashCode field after the first computation, so the fields should be final before
 * then.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class JoinRoomReqPB extends Message {

    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_UID = "";
    public static final Integer DEFAULT_CLIENTTYPE = 0;
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_RTOKEN = "";
    public static final String DEFAULT_SDKVERSION = "";
    /**
     * The numbering here is its own: requestId is tag 1 in this message but tag 5 in
     * JoinCallReqPB. Tags must be matched per message and not shared across them.
     */
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_UID = 2;
    public static final int TAG_CLIENTTYPE = 3;
    public static final int TAG_BIZNAME = 4;
    public static final int TAG_SUBBIZ = 5;
    public static final int TAG_ROOMID = 6;
    public static final int TAG_RTOKEN = 7;
    public static final int TAG_SDKVERSION = 8;


    @ProtoField(
        tag = TAG_REQUESTID,
        type = Datatype.INT64
    )
    public Long requestId;
    @ProtoField(
        tag = TAG_UID,
        type = Datatype.STRING
    )
    public String uid;
    @ProtoField(
        tag = TAG_CLIENTTYPE,
        type = Datatype.INT32
    )
    public Integer clientType;
    @ProtoField(
        tag = TAG_BIZNAME,
        type = Datatype.STRING
    )
    public String bizName;
    @ProtoField(
        tag = TAG_SUBBIZ,
        type = Datatype.STRING
    )
    public String subBiz;
    @ProtoField(
        tag = TAG_ROOMID,
        type = Datatype.STRING
    )
    public String roomId;
    @ProtoField(
        tag = TAG_RTOKEN,
        type = Datatype.STRING
    )
    public String rtoken;
    @ProtoField(
        tag = TAG_SDKVERSION,
        type = Datatype.STRING
    )
    public String sdkVersion;


    public JoinRoomReqPB() {
    }

    /**
     * A null source leaves all fields null. Otherwise each of the eight field references is taken
     * over as-is from the source.
     */
    public JoinRoomReqPB(JoinRoomReqPB msg) {
        if (msg == null) {
            return;
        }
        this.requestId = msg.requestId;
        this.uid = msg.uid;
        this.clientType = msg.clientType;
        this.bizName = msg.bizName;
        this.subBiz = msg.subBiz;
        this.roomId = msg.roomId;
        this.rtoken = msg.rtoken;
        this.sdkVersion = msg.sdkVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof JoinRoomReqPB)) {
            return false;
        }
        JoinRoomReqPB other = (JoinRoomReqPB) obj;
        return equals(this.requestId, other.requestId)
            && equals(this.uid, other.uid)
            && equals(this.clientType, other.clientType)
            && equals(this.bizName, other.bizName)
            && equals(this.subBiz, other.subBiz)
            && equals(this.roomId, other.roomId)
            && equals(this.rtoken, other.rtoken)
            && equals(this.sdkVersion, other.sdkVersion);
    }

    /**
     * Writes the field for tag and returns this for chaining. A tag outside 1 to 8 leaves the
     * message unchanged. A mismatched value type, such as a String for TAG_CLIENTTYPE, fails the
     * cast with ClassCastException.
     */
    public JoinRoomReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_REQUESTID:
                requestId = (Long) value;
                break;
            case TAG_UID:
                uid = (String) value;
                break;
            case TAG_CLIENTTYPE:
                clientType = (Integer) value;
                break;
            case TAG_BIZNAME:
                bizName = (String) value;
                break;
            case TAG_SUBBIZ:
                subBiz = (String) value;
                break;
            case TAG_ROOMID:
                roomId = (String) value;
                break;
            case TAG_RTOKEN:
                rtoken = (String) value;
                break;
            case TAG_SDKVERSION:
                sdkVersion = (String) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // A cached 0 counts as not computed, so a message whose hash really comes out as 0, such
        // as one with all fields null, is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // Null fields add 0, and each of the seven later fields multiplies by 37 first. For
            // example, clientType = 2 with all else null gives 2 × 37^5 = 138687914 after the five
            // fields that follow it.
            result = requestId != null ? requestId.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (clientType != null ? clientType.hashCode() : 0);
            result = result * 37 + (bizName != null ? bizName.hashCode() : 0);
            result = result * 37 + (subBiz != null ? subBiz.hashCode() : 0);
            result = result * 37 + (roomId != null ? roomId.hashCode() : 0);
            result = result * 37 + (rtoken != null ? rtoken.hashCode() : 0);
            result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
