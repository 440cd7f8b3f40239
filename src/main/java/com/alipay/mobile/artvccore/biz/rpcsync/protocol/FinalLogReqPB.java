/*
 * Holds nine protobuf fields as a Wire message: roomId, uid, token, sdkVersion, requestId,
 * bizName, subBiz, sessionId and report. requestId is the only Long, and the rest are strings.
 * Values arrive through direct writes or through fillTagValue by tag number. The copy constructor,
 * equals and hashCode all walk the fields in tag order 1 to 9 rather than declaration order. The
 * hash is cached in the inherited hashCode field after its first nonzero computation, so later
 * field changes do not alter what hashCode returns.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class FinalLogReqPB extends Message {
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_REPORT = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_SESSIONID = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_UID = "";
    public static final int TAG_BIZNAME = 6;
    public static final int TAG_REPORT = 9;
    public static final int TAG_REQUESTID = 5;
    public static final int TAG_ROOMID = 1;
    public static final int TAG_SDKVERSION = 4;
    public static final int TAG_SESSIONID = 8;
    public static final int TAG_SUBBIZ = 7;
    public static final int TAG_TOKEN = 3;
    public static final int TAG_UID = 2;
    /**
     * The DEFAULT_ constants are never copied into the fields, so an empty message has nine null
     * fields.
     */
    public static final Long DEFAULT_REQUESTID = 0L;
    @ProtoField(tag = 6, type = Datatype.STRING)
    public String bizName;
    @ProtoField(tag = 9, type = Datatype.STRING)
    public String report;
    @ProtoField(tag = 5, type = Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String roomId;
    @ProtoField(tag = 4, type = Datatype.STRING)
    public String sdkVersion;
    @ProtoField(tag = 8, type = Datatype.STRING)
    public String sessionId;
    @ProtoField(tag = 7, type = Datatype.STRING)
    public String subBiz;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String token;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String uid;

    public FinalLogReqPB() {
    }

    /**
     * Copies each reference as is. A null argument leaves the new message with all nine fields
     * null.
     */
    public FinalLogReqPB(FinalLogReqPB finalLogReqPB) {
        if (finalLogReqPB != null) {
            this.roomId = finalLogReqPB.roomId;
            this.uid = finalLogReqPB.uid;
            this.token = finalLogReqPB.token;
            this.sdkVersion = finalLogReqPB.sdkVersion;
            this.requestId = finalLogReqPB.requestId;
            this.bizName = finalLogReqPB.bizName;
            this.subBiz = finalLogReqPB.subBiz;
            this.sessionId = finalLogReqPB.sessionId;
            this.report = finalLogReqPB.report;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FinalLogReqPB)) {
            return false;
        }
        FinalLogReqPB finalLogReqPB = (FinalLogReqPB) obj;
        // True only when all nine pairs are equal, and evaluation stops at the first pair that
        // differs.
        return (equals(this.roomId, finalLogReqPB.roomId) && equals(this.uid, finalLogReqPB.uid) && equals(this.token, finalLogReqPB.token) && equals(this.sdkVersion, finalLogReqPB.sdkVersion) && equals(this.requestId, finalLogReqPB.requestId) && equals(this.bizName, finalLogReqPB.bizName) && equals(this.subBiz, finalLogReqPB.subBiz) && equals(this.sessionId, finalLogReqPB.sessionId) && equals(this.report, finalLogReqPB.report)) ? true : false;
    }

    /**
     * Tag 5 must receive a Long and the other eight tags a String, or the cast throws
     * ClassCastException. Tags outside 1 to 9 are ignored, and this is returned for chaining.
     */
    public final FinalLogReqPB fillTagValue(int i, Object obj) {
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
            case TAG_SDKVERSION:
                this.sdkVersion = (String) obj;
                break;
            case TAG_REQUESTID:
                this.requestId = (Long) obj;
                break;
            case TAG_BIZNAME:
                this.bizName = (String) obj;
                break;
            case TAG_SUBBIZ:
                this.subBiz = (String) obj;
                break;
            case TAG_SESSIONID:
                this.sessionId = (String) obj;
                break;
            case TAG_REPORT:
                this.report = (String) obj;
                break;
        }
        return this;
    }

    public final int hashCode() {
        int i = 0;
        // Zero doubles as the not-yet-computed marker, so a message that hashes to 0 is hashed
        // again on every call.
        if (this.hashCode != 0) {
            i = this.hashCode;
        } else {
            int hashCode = ((this.roomId != null ? this.roomId.hashCode() : 0) * 37) + (this.uid != null ? this.uid.hashCode() : 0);
            // Folds token, sdkVersion and requestId into the running value, multiplying by 37
            // after each. Null fields add 0, and int overflow wraps silently.
            hashCode = ((((((hashCode * 37) + (this.token != null ? this.token.hashCode() : 0)) * 37) + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0)) * 37) + (this.requestId != null ? this.requestId.hashCode() : 0)) * 37;
            hashCode = (hashCode + (this.bizName != null ? this.bizName.hashCode() : 0)) * 37;
            hashCode = (hashCode + (this.subBiz != null ? this.subBiz.hashCode() : 0)) * 37;
            // With only sessionId = "a" set, every earlier step stays 0 and this line gives (0 +
            // 97) * 37 = 3589. A null report then adds 0, so the hash is 3589.
            hashCode = (hashCode + (this.sessionId != null ? this.sessionId.hashCode() : 0)) * 37;
            // report, the last field, is added without a further multiply, and i holds its hash or
            // 0.
            if (this.report != null) {
                i = this.report.hashCode();
            }
            i = hashCode + i;
            this.hashCode = i;
        }
        return i;
    }
}
