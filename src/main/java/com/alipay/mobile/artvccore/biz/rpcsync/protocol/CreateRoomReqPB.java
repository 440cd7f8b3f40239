/*
 * Carries the request for creating a room as a Wire protobuf message, including defaultFunction, a
 * repeated INT32 field held as a List<Integer>. The list is the only field handled differently
 * from the scalars: the copy constructor passes it through copyOf, fillTagValue passes it through
 * immutableCopyOf, and hashCode counts a null list as 1 instead of 0. The other fields are copied,
 * compared and hashed in declaration order, as in the sibling messages.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/** 创建房间接口请求参数 */
public final class CreateRoomReqPB extends Message {

    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_UID = "";
    public static final Integer DEFAULT_CLIENTTYPE = 0;
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final Integer DEFAULT_TYPE = 0;
    /**
     * The default for the repeated field is Collections.emptyList(), a shared list that cannot be
     * modified.
     */
    public static final List<Integer> DEFAULT_DEFAULTFUNCTION = Collections.emptyList();
    public static final String DEFAULT_SDKVERSION = "";

    public static final int TAG_REQUESTID = 1;
    public static final int TAG_UID = 2;
    public static final int TAG_CLIENTTYPE = 3;
    public static final int TAG_BIZNAME = 4;
    public static final int TAG_SUBBIZ = 5;
    public static final int TAG_TYPE = 6;
    public static final int TAG_DEFAULTFUNCTION = 7;
    public static final int TAG_SDKVERSION = 8;

    @ProtoField(tag = TAG_REQUESTID, type = INT64)
    public Long requestId;

    @ProtoField(tag = TAG_UID, type = STRING)
    public String uid;

    @ProtoField(tag = TAG_CLIENTTYPE, type = INT32)
    public Integer clientType;

    @ProtoField(tag = TAG_BIZNAME, type = STRING)
    public String bizName;

    @ProtoField(tag = TAG_SUBBIZ, type = STRING)
    public String subBiz;

    @ProtoField(tag = TAG_TYPE, type = INT32)
    public Integer type;

    /**
     * REPEATED allows the tag to occur any number of times on the wire, each occurrence giving one
     * INT32 element of the list.
     */
    @ProtoField(tag = TAG_DEFAULTFUNCTION, label = REPEATED, type = INT32)
    public List<Integer> defaultFunction;

    @ProtoField(tag = TAG_SDKVERSION, type = STRING)
    public String sdkVersion;

    public CreateRoomReqPB() {
    }

    /**
     * defaultFunction is the only field that goes through the inherited copyOf helper; every other
     * field is assigned by reference.
     */
    public CreateRoomReqPB(CreateRoomReqPB other) {
        if (other == null) {
            return;
        }
        requestId = other.requestId;
        uid = other.uid;
        clientType = other.clientType;
        bizName = other.bizName;
        subBiz = other.subBiz;
        type = other.type;
        defaultFunction = copyOf(other.defaultFunction);
        sdkVersion = other.sdkVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CreateRoomReqPB)) {
            return false;
        }
        CreateRoomReqPB another = (CreateRoomReqPB) obj;
        // defaultFunction is compared as a List, so the same numbers in a different order make two
        // requests unequal.
        return equals(requestId, another.requestId)
                && equals(uid, another.uid)
                && equals(clientType, another.clientType)
                && equals(bizName, another.bizName)
                && equals(subBiz, another.subBiz)
                && equals(type, another.type)
                && equals(defaultFunction, another.defaultFunction)
                && equals(sdkVersion, another.sdkVersion);
    }

    /**
     * The cast at TAG_DEFAULTFUNCTION is unchecked. Any List passes it, and element types are
     * checked only when an element is later read as Integer.
     */
    public CreateRoomReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;
            case TAG_UID:
                this.uid = (String) value;
                break;
            case TAG_CLIENTTYPE:
                this.clientType = (Integer) value;
                break;
            case TAG_BIZNAME:
                this.bizName = (String) value;
                break;
            case TAG_SUBBIZ:
                this.subBiz = (String) value;
                break;
            case TAG_TYPE:
                this.type = (Integer) value;
                break;
            case TAG_DEFAULTFUNCTION:
                // Stores the result of immutableCopyOf rather than the reference passed in as
                // value.
                this.defaultFunction = immutableCopyOf((List<Integer>) value);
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
            code = (requestId != null ? requestId.hashCode() : 0);
            code = code * 37 + (uid != null ? uid.hashCode() : 0);
            code = code * 37 + (clientType != null ? clientType.hashCode() : 0);
            code = code * 37 + (bizName != null ? bizName.hashCode() : 0);
            code = code * 37 + (subBiz != null ? subBiz.hashCode() : 0);
            code = code * 37 + (type != null ? type.hashCode() : 0);
            // A null list counts as 1, the same as the hash of an empty List, so a null and an
            // empty defaultFunction contribute alike. By the List hash contract, a list holding
            // only 5 contributes 31*1+5 = 36.
            code = code * 37 + (defaultFunction != null ? defaultFunction.hashCode() : 1);
            code = code * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            hashCode = code;
        }
        return code;
    }

}
