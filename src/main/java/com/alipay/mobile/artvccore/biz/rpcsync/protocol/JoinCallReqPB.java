/*
 * Holds a join-call request as a protobuf message built on Wire's Message base, with each of its
 * seven fields bound to a fixed tag number by its ProtoField annotation. A message can be filled
 * three ways: by setting the public fields directly, by calling fillTagValue once per tag, or by
 * copying another instance through the copy constructor. equals and hashCode both use the same
 * seven fields. hashCode caches its result in the inherited hashCode field, so every field should
 * be set before the message is first hashed.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class JoinCallReqPB extends Message {

    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_RTOKEN = "";
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_SDKVERSION = "";
    /**
     * These are the protobuf field numbers used on the wire, and each is unique within this
     * message. Renumbering a tag means peers that still use the old number can no longer read the
     * field.
     */
    public static final int TAG_ROOMID = 1;
    public static final int TAG_BIZNAME = 2;
    public static final int TAG_JOINERINFO = 3;
    public static final int TAG_RTOKEN = 4;
    public static final int TAG_REQUESTID = 5;
    public static final int TAG_SUBBIZ = 6;
    public static final int TAG_SDKVERSION = 7;


    @ProtoField(
        tag = TAG_ROOMID,
        type = Datatype.STRING
    )
    public String roomId;
    @ProtoField(
        tag = TAG_BIZNAME,
        type = Datatype.STRING
    )
    public String bizName;
    @ProtoField(
        tag = TAG_JOINERINFO
    )
    public UserInfoPB joinerInfo;
    @ProtoField(
        tag = TAG_RTOKEN,
        type = Datatype.STRING
    )
    public String rtoken;
    @ProtoField(
        tag = TAG_REQUESTID,
        type = Datatype.INT64
    )
    public Long requestId;
    @ProtoField(
        tag = TAG_SUBBIZ,
        type = Datatype.STRING
    )
    public String subBiz;
    @ProtoField(
        tag = TAG_SDKVERSION,
        type = Datatype.STRING
    )
    public String sdkVersion;


    public JoinCallReqPB() {
    }

    /**
     * Makes a shallow copy. A null source leaves every field null, and joinerInfo ends up pointing
     * at the same UserInfoPB object as the source rather than a new one.
     */
    public JoinCallReqPB(JoinCallReqPB msg) {
        if (msg == null) {
            return;
        }
        this.roomId = msg.roomId;
        this.bizName = msg.bizName;
        this.joinerInfo = msg.joinerInfo;
        this.rtoken = msg.rtoken;
        this.requestId = msg.requestId;
        this.subBiz = msg.subBiz;
        this.sdkVersion = msg.sdkVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof JoinCallReqPB)) {
            return false;
        }
        JoinCallReqPB other = (JoinCallReqPB) obj;
        return equals(this.roomId, other.roomId)
            && equals(this.bizName, other.bizName)
            && equals(this.joinerInfo, other.joinerInfo)
            && equals(this.rtoken, other.rtoken)
            && equals(this.requestId, other.requestId)
            && equals(this.subBiz, other.subBiz)
            && equals(this.sdkVersion, other.sdkVersion);
    }

    /**
     * Sets the one field that matches tag and returns this, so calls can be chained. A tag outside
     * 1 to 7 matches no case and changes nothing. A value of the wrong type throws
     * ClassCastException at the cast, and a null value clears the field.
     */
    public JoinCallReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ROOMID:
                roomId = (String) value;
                break;
            case TAG_BIZNAME:
                bizName = (String) value;
                break;
            case TAG_JOINERINFO:
                joinerInfo = (UserInfoPB) value;
                break;
            case TAG_RTOKEN:
                rtoken = (String) value;
                break;
            case TAG_REQUESTID:
                requestId = (Long) value;
                break;
            case TAG_SUBBIZ:
                subBiz = (String) value;
                break;
            case TAG_SDKVERSION:
                sdkVersion = (String) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Zero means the hash has not been computed yet, so it is built once and then reused. A
        // message whose fields hash to exactly 0, such as one with every field null, is recomputed
        // on every call.
        int result = hashCode;
        if (result == 0) {
            // Fields are combined in tag order: a null field adds 0, and each step multiplies the
            // running value by 37 first. For example, requestId = 1L with all else null gives 1,
            // then 37 after subBiz and 1369 after sdkVersion.
            result = roomId != null ? roomId.hashCode() : 0;
            result = result * 37 + (bizName != null ? bizName.hashCode() : 0);
            result = result * 37 + (joinerInfo != null ? joinerInfo.hashCode() : 0);
            result = result * 37 + (rtoken != null ? rtoken.hashCode() : 0);
            result = result * 37 + (requestId != null ? requestId.hashCode() : 0);
            result = result * 37 + (subBiz != null ? subBiz.hashCode() : 0);
            result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
