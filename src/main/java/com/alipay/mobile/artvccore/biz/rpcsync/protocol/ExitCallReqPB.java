/*
 * Holds seven protobuf fields as a Wire message: roomId, uid, token, requestId, sdkVersion,
 * bizName and subBiz. Only requestId is numeric, and the rest are strings. Fields are set directly
 * or by tag through fillTagValue. The copy constructor, equals and hashCode all go through the
 * fields in tag order 1 to 7, which differs from the alphabetical order of the declarations.
 * hashCode caches its result, so fields should be final before it is first called.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ExitCallReqPB extends Message {
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_UID = "";
    public static final int TAG_BIZNAME = 6;
    public static final int TAG_REQUESTID = 4;
    public static final int TAG_ROOMID = 1;
    public static final int TAG_SDKVERSION = 5;
    public static final int TAG_SUBBIZ = 7;
    public static final int TAG_TOKEN = 3;
    public static final int TAG_UID = 2;
    /**
     * Defaults are not applied to the fields, which start out null.
     */
    public static final Long DEFAULT_REQUESTID = 0L;
    @ProtoField(tag = 6, type = Datatype.STRING)
    public String bizName;
    @ProtoField(tag = 4, type = Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String roomId;
    @ProtoField(tag = 5, type = Datatype.STRING)
    public String sdkVersion;
    @ProtoField(tag = 7, type = Datatype.STRING)
    public String subBiz;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String token;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String uid;

    public ExitCallReqPB() {
    }

    /**
     * A shallow copy of the seven references. A null source gives an all-null message.
     */
    public ExitCallReqPB(ExitCallReqPB exitCallReqPB) {
        if (exitCallReqPB != null) {
            this.roomId = exitCallReqPB.roomId;
            this.uid = exitCallReqPB.uid;
            this.token = exitCallReqPB.token;
            this.requestId = exitCallReqPB.requestId;
            this.sdkVersion = exitCallReqPB.sdkVersion;
            this.bizName = exitCallReqPB.bizName;
            this.subBiz = exitCallReqPB.subBiz;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExitCallReqPB)) {
            return false;
        }
        ExitCallReqPB exitCallReqPB = (ExitCallReqPB) obj;
        // Short-circuits on the first field pair that differs.
        return (equals(this.roomId, exitCallReqPB.roomId) && equals(this.uid, exitCallReqPB.uid) && equals(this.token, exitCallReqPB.token) && equals(this.requestId, exitCallReqPB.requestId) && equals(this.sdkVersion, exitCallReqPB.sdkVersion) && equals(this.bizName, exitCallReqPB.bizName) && equals(this.subBiz, exitCallReqPB.subBiz)) ? true : false;
    }

    /**
     * Tag 4 needs a Long and every other known tag needs a String, or the cast throws
     * ClassCastException. Unknown tags leave the message as it was.
     */
    public final ExitCallReqPB fillTagValue(int i, Object obj) {
        switch (i) {
            case TAG_ROOMID:
                this.roomId = (String) obj;
                break;
            case TAG_UID:
                this.uid = (String) obj;
                break;
            case TAG_TOKEN:
                this.token = (String) obj;
                break;
            case TAG_REQUESTID:
                this.requestId = (Long) obj;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) obj;
                break;
            case TAG_BIZNAME:
                this.bizName = (String) obj;
                break;
            case TAG_SUBBIZ:
                this.subBiz = (String) obj;
                break;
        }
        return this;
    }

    public final int hashCode() {
        int i = 0;
        // A stored 0 is treated as not computed, so a message hashing to 0 is recomputed each
        // time.
        if (this.hashCode != 0) {
            i = this.hashCode;
        } else {
            int hashCode = ((this.roomId != null ? this.roomId.hashCode() : 0) * 37) + (this.uid != null ? this.uid.hashCode() : 0);
            // Folds token, requestId and sdkVersion into the running value with a multiply by 37
            // after each. Null counts as 0, and overflow wraps. For example, with only requestId =
            // 1 set, the value is 1 * 37 * 37 * 37 = 50653 after this line, and the next two lines
            // give 69343957.
            hashCode = ((((((hashCode * 37) + (this.token != null ? this.token.hashCode() : 0)) * 37) + (this.requestId != null ? this.requestId.hashCode() : 0)) * 37) + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0)) * 37;
            hashCode = (hashCode + (this.bizName != null ? this.bizName.hashCode() : 0)) * 37;
            // subBiz is added last without a further multiply, as its hash or as 0 when null.
            if (this.subBiz != null) {
                i = this.subBiz.hashCode();
            }
            i = hashCode + i;
            this.hashCode = i;
        }
        return i;
    }
}
