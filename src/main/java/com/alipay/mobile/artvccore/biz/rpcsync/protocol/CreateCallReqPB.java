/*
 * Carries the request for creating a call as a Wire protobuf message. Besides scalar fields, it
 * nests two message-typed fields: the creator as UserInfoPB and extInfos as MapStringString. Their
 * @ProtoField entries give no type, unlike the scalar fields. Instances are filled field by field
 * or by tag through fillTagValue and copied with the copy constructor. They are compared and
 * hashed over all eight fields in declaration order.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Tag numbers here differ from the heartbeat request, for example requestId is 7 rather than 1.
 * This class's constants must therefore be used with its own fillTagValue.
 */
public final class CreateCallReqPB extends Message {

    public static final Integer DEFAULT_CALLTYPE = 0;
    public static final Integer DEFAULT_CALLMODE = 0;
    public static final String DEFAULT_BIZNAME = "";
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_SDKVERSION = "";

    public static final int TAG_CREATERINFO = 1;
    public static final int TAG_BIZNAME = 2;
    public static final int TAG_CALLTYPE = 3;
    public static final int TAG_CALLMODE = 4;
    public static final int TAG_EXTINFOS = 5;
    public static final int TAG_SUBBIZ = 6;
    public static final int TAG_REQUESTID = 7;
    public static final int TAG_SDKVERSION = 8;

    @ProtoField(tag = TAG_CREATERINFO)
    public UserInfoPB createrInfo;

    @ProtoField(tag = TAG_BIZNAME, type = STRING)
    public String bizName;

    @ProtoField(tag = TAG_CALLTYPE, type = INT32)
    public Integer callType;

    @ProtoField(tag = TAG_CALLMODE, type = INT32)
    public Integer callMode;

    @ProtoField(tag = TAG_EXTINFOS)
    public MapStringString extInfos;

    @ProtoField(tag = TAG_SUBBIZ, type = STRING)
    public String subBiz;

    @ProtoField(tag = TAG_REQUESTID, type = INT64)
    public Long requestId;

    /**
     * The literal 8 equals TAG_SDKVERSION. The two must stay equal, since fillTagValue uses the
     * constant when setting this field.
     */
    @ProtoField(tag = 8, type = STRING)
    public String sdkVersion;

    public CreateCallReqPB() {
    }

    /**
     * Makes a shallow copy: createrInfo and extInfos are assigned by reference, so the copy and
     * other share those nested objects. A null other leaves all fields null.
     */
    public CreateCallReqPB(CreateCallReqPB other) {
        if (other == null) {
            return;
        }
        createrInfo = other.createrInfo;
        bizName = other.bizName;
        callType = other.callType;
        callMode = other.callMode;
        extInfos = other.extInfos;
        subBiz = other.subBiz;
        requestId = other.requestId;
        sdkVersion = other.sdkVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CreateCallReqPB)) {
            return false;
        }
        CreateCallReqPB another = (CreateCallReqPB) obj;
        // Nested fields are compared through their own equals, so two requests match only if their
        // creator and extInfos objects compare equal as well.
        return equals(createrInfo, another.createrInfo)
                && equals(bizName, another.bizName)
                && equals(callType, another.callType)
                && equals(callMode, another.callMode)
                && equals(extInfos, another.extInfos)
                && equals(subBiz, another.subBiz)
                && equals(requestId, another.requestId)
                && equals(sdkVersion, another.sdkVersion);
    }

    /**
     * Each cast follows the field's declared type, so passing a String for TAG_CALLTYPE throws
     * ClassCastException. Tags outside 1 to 8 leave the instance unchanged.
     */
    public CreateCallReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_CREATERINFO:
                this.createrInfo = (UserInfoPB) value;
                break;
            case TAG_BIZNAME:
                this.bizName = (String) value;
                break;
            case TAG_CALLTYPE:
                this.callType = (Integer) value;
                break;
            case TAG_CALLMODE:
                this.callMode = (Integer) value;
                break;
            case TAG_EXTINFOS:
                this.extInfos = (MapStringString) value;
                break;
            case TAG_SUBBIZ:
                this.subBiz = (String) value;
                break;
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        int code = hashCode;
        if (code == 0) {
            // The nested fields contribute their own hashCode, so the result depends on how
            // UserInfoPB and MapStringString compute theirs.
            code = (createrInfo != null ? createrInfo.hashCode() : 0);
            code = code * 37 + (bizName != null ? bizName.hashCode() : 0);
            code = code * 37 + (callType != null ? callType.hashCode() : 0);
            code = code * 37 + (callMode != null ? callMode.hashCode() : 0);
            code = code * 37 + (extInfos != null ? extInfos.hashCode() : 0);
            code = code * 37 + (subBiz != null ? subBiz.hashCode() : 0);
            code = code * 37 + (requestId != null ? requestId.hashCode() : 0);
            code = code * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            hashCode = code;
        }
        return code;
    }

}
