/*
 * Holds ten protobuf fields as a Wire message: requestId, bizName, subBiz, uid, roomId,
 * sdkVersion, token, sessionId, function and callee. requestId is a Long, function is an Integer,
 * and the rest are strings. Values come from direct writes or from fillTagValue by tag number. The
 * copy constructor, equals and hashCode all follow tag order 1 to 10 rather than the alphabetical
 * order of the declarations. hashCode stores its result in the inherited hashCode field once
 * nonzero, so later field writes do not change the value it returns.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class FunctionCallReqPB extends Message {
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_CALLEE = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_SESSIONID = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_UID = "";
    /**
     * fillTagValue switches on these constants while the annotations use literals, so the two must
     * be kept equal.
     */
    public static final int TAG_BIZNAME = 2;
    public static final int TAG_CALLEE = 10;
    public static final int TAG_FUNCTION = 9;
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_ROOMID = 5;
    public static final int TAG_SDKVERSION = 6;
    public static final int TAG_SESSIONID = 8;
    public static final int TAG_SUBBIZ = 3;
    public static final int TAG_TOKEN = 7;
    public static final int TAG_UID = 4;
    public static final Long DEFAULT_REQUESTID = 0L;
    /**
     * The defaults are not written into the fields, and a new message starts with all ten fields
     * null.
     */
    public static final Integer DEFAULT_FUNCTION = 0;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String bizName;
    @ProtoField(tag = 10, type = Datatype.STRING)
    public String callee;
    /**
     * function is the message's only 32-bit integer and is encoded as an INT32, so fillTagValue
     * expects an Integer for tag 9.
     */
    @ProtoField(tag = 9, type = Datatype.INT32)
    public Integer function;
    @ProtoField(tag = 1, type = Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = 5, type = Datatype.STRING)
    public String roomId;
    @ProtoField(tag = 6, type = Datatype.STRING)
    public String sdkVersion;
    @ProtoField(tag = 8, type = Datatype.STRING)
    public String sessionId;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String subBiz;
    @ProtoField(tag = 7, type = Datatype.STRING)
    public String token;
    @ProtoField(tag = 4, type = Datatype.STRING)
    public String uid;

    public FunctionCallReqPB() {
    }

    /**
     * A shallow copy of the ten references. A null source yields a message with every field null.
     */
    public FunctionCallReqPB(FunctionCallReqPB functionCallReqPB) {
        if (functionCallReqPB != null) {
            this.requestId = functionCallReqPB.requestId;
            this.bizName = functionCallReqPB.bizName;
            this.subBiz = functionCallReqPB.subBiz;
            this.uid = functionCallReqPB.uid;
            this.roomId = functionCallReqPB.roomId;
            this.sdkVersion = functionCallReqPB.sdkVersion;
            this.token = functionCallReqPB.token;
            this.sessionId = functionCallReqPB.sessionId;
            this.function = functionCallReqPB.function;
            this.callee = functionCallReqPB.callee;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FunctionCallReqPB)) {
            return false;
        }
        FunctionCallReqPB functionCallReqPB = (FunctionCallReqPB) obj;
        // Returns true only when all ten field pairs match, stopping at the first pair that does
        // not.
        return (equals(this.requestId, functionCallReqPB.requestId) && equals(this.bizName, functionCallReqPB.bizName) && equals(this.subBiz, functionCallReqPB.subBiz) && equals(this.uid, functionCallReqPB.uid) && equals(this.roomId, functionCallReqPB.roomId) && equals(this.sdkVersion, functionCallReqPB.sdkVersion) && equals(this.token, functionCallReqPB.token) && equals(this.sessionId, functionCallReqPB.sessionId) && equals(this.function, functionCallReqPB.function) && equals(this.callee, functionCallReqPB.callee)) ? true : false;
    }

    /**
     * Tag 1 needs a Long, tag 9 an Integer and the others a String. A mismatched value throws
     * ClassCastException at the cast, and an unknown tag changes nothing.
     */
    public final FunctionCallReqPB fillTagValue(int i, Object obj) {
        switch (i) {
            case TAG_REQUESTID:
                this.requestId = (Long) obj;
                break;
            case TAG_BIZNAME:
                this.bizName = (String) obj;
                break;
            case TAG_SUBBIZ:
                this.subBiz = (String) obj;
                break;
            case TAG_UID:
                this.uid = (String) obj;
                break;
            case TAG_ROOMID:
                this.roomId = (String) obj;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) obj;
                break;
            case TAG_TOKEN:
                this.token = (String) obj;
                break;
            case TAG_SESSIONID:
                this.sessionId = (String) obj;
                break;
            case TAG_FUNCTION:
                this.function = (Integer) obj;
                break;
            case TAG_CALLEE:
                this.callee = (String) obj;
                break;
        }
        return this;
    }

    public final int hashCode() {
        int i = 0;
        // A cached 0 means not yet computed, so a message whose hash really is 0 is recomputed on
        // every call.
        if (this.hashCode != 0) {
            i = this.hashCode;
        } else {
            int hashCode = ((this.requestId != null ? this.requestId.hashCode() : 0) * 37) + (this.bizName != null ? this.bizName.hashCode() : 0);
            // Folds subBiz, uid and roomId into the running value, multiplying by 37 after each.
            // Null fields count as 0, and overflow wraps.
            hashCode = ((((((hashCode * 37) + (this.subBiz != null ? this.subBiz.hashCode() : 0)) * 37) + (this.uid != null ? this.uid.hashCode() : 0)) * 37) + (this.roomId != null ? this.roomId.hashCode() : 0)) * 37;
            // Folds in sdkVersion, token, sessionId and function, then multiplies once more by 37.
            // With only function = 2 set, everything before is 0 and this line gives (0 * 37 + 2)
            // * 37 = 74.
            hashCode = ((((((hashCode + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0)) * 37) + (this.token != null ? this.token.hashCode() : 0)) * 37) + (this.sessionId != null ? this.sessionId.hashCode() : 0)) * 37 + (this.function != null ? this.function.hashCode() : 0)) * 37;
            // callee is added last without a multiply. In the example above, callee "a" would make
            // the hash 74 + 97 = 171, and a null callee leaves it at 74.
            if (this.callee != null) {
                i = this.callee.hashCode();
            }
            i = hashCode + i;
            this.hashCode = i;
        }
        return i;
    }
}
