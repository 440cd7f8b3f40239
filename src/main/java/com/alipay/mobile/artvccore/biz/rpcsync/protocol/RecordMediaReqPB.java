/*
 * Holds one record-media request as a Wire protobuf message of fifteen public fields, bound to
 * tags 1 to 15 in declaration order. Each @ProtoField annotation refers to a TAG_ constant, the
 * same constant fillTagValue switches on. The copy constructor, equals, fillTagValue and hashCode
 * each cover all fifteen fields in the same order, so a new field has to be added to each of them
 * and given its own TAG_ constant. hashCode caches its result in the hashCode field inherited from
 * Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RecordMediaReqPB extends Message {
    /**
     * The defaults are 0 for the id and empty strings for the text fields. Nothing here assigns
     * them, so fields start as null.
     */
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_SESSIONID = "";
    public static final String DEFAULT_SERVER = "";
    public static final String DEFAULT_SDP = "";
    public static final String DEFAULT_SMK = "";
    public static final String DEFAULT_SSK = "";
    public static final String DEFAULT_RMK = "";
    public static final String DEFAULT_RSK = "";
    public static final String DEFAULT_CS = "";

    /**
     * The tags run 1 to 15 in declaration order. Because the annotations below use these constants
     * rather than literals, changing one moves both the encoded tag and the matching fillTagValue
     * case.
     */
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_BIZNAME = 2;
    public static final int TAG_SUBBIZ = 3;
    public static final int TAG_UID = 4;
    public static final int TAG_ROOMID = 5;
    public static final int TAG_SDKVERSION = 6;
    public static final int TAG_TOKEN = 7;
    public static final int TAG_SESSIONID = 8;
    public static final int TAG_SERVER = 9;
    public static final int TAG_SDP = 10;
    public static final int TAG_SMK = 11;
    public static final int TAG_SSK = 12;
    public static final int TAG_RMK = 13;
    public static final int TAG_RSK = 14;
    public static final int TAG_CS = 15;

    @ProtoField(tag = TAG_REQUESTID, type = Message.Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = TAG_BIZNAME, type = Message.Datatype.STRING)
    public String bizName;
    @ProtoField(tag = TAG_SUBBIZ, type = Message.Datatype.STRING)
    public String subBiz;
    @ProtoField(tag = TAG_UID, type = Message.Datatype.STRING)
    public String uid;
    @ProtoField(tag = TAG_ROOMID, type = Message.Datatype.STRING)
    public String roomId;
    @ProtoField(tag = TAG_SDKVERSION, type = Message.Datatype.STRING)
    public String sdkVersion;
    @ProtoField(tag = TAG_TOKEN, type = Message.Datatype.STRING)
    public String token;
    @ProtoField(tag = TAG_SESSIONID, type = Message.Datatype.STRING)
    public String sessionId;
    @ProtoField(tag = TAG_SERVER, type = Message.Datatype.STRING)
    public String server;
    @ProtoField(tag = TAG_SDP, type = Message.Datatype.STRING)
    public String sdp;
    @ProtoField(tag = TAG_SMK, type = Message.Datatype.STRING)
    public String smk;
    @ProtoField(tag = TAG_SSK, type = Message.Datatype.STRING)
    public String ssk;
    @ProtoField(tag = TAG_RMK, type = Message.Datatype.STRING)
    public String rmk;
    @ProtoField(tag = TAG_RSK, type = Message.Datatype.STRING)
    public String rsk;
    @ProtoField(tag = TAG_CS, type = Message.Datatype.STRING)
    public String cs;

    public RecordMediaReqPB() {

    }

    /**
     * Shallow copy of all fifteen references. A null argument returns at once and yields an
     * all-null message, as the empty constructor does.
     */
    public RecordMediaReqPB(RecordMediaReqPB other) {
        if (other == null) {
            return;
        }
        this.requestId = other.requestId;
        this.bizName = other.bizName;
        this.subBiz = other.subBiz;
        this.uid = other.uid;
        this.roomId = other.roomId;
        this.sdkVersion = other.sdkVersion;
        this.token = other.token;
        this.sessionId = other.sessionId;
        this.server = other.server;
        this.sdp = other.sdp;
        this.smk = other.smk;
        this.ssk = other.ssk;
        this.rmk = other.rmk;
        this.rsk = other.rsk;
        this.cs = other.cs;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof RecordMediaReqPB)) {
            return false;
        } else {
            RecordMediaReqPB o = (RecordMediaReqPB) other;
            // Two messages are equal only when all fifteen fields match pairwise under the
            // two-argument equals inherited from Message. The chain stops at the first mismatch.
            return equals(this.requestId, o.requestId) && equals(this.bizName, o.bizName) && equals(this.subBiz, o.subBiz)
                    && equals(this.uid, o.uid) && equals(this.roomId, o.roomId) && equals(this.sdkVersion, o.sdkVersion)
                            && equals(this.token, o.token) && equals(this.sessionId, o.sessionId) && equals(this.server, o.server)
                                    && equals(this.sdp, o.sdp) && equals(this.smk, o.smk) && equals(this.ssk, o.ssk)
                                            && equals(this.rmk, o.rmk) && equals(this.rsk, o.rsk) && equals(this.cs, o.cs);
        }
    }

    /**
     * Assigns value to the field named by tag and returns this for chaining. Tags outside 1 to 15
     * are ignored. TAG_REQUESTID needs a Long and every other tag needs a String, or the cast
     * throws ClassCastException. For example, fillTagValue(TAG_SDP, s) sets sdp to s and leaves
     * the other fourteen fields unchanged.
     */
    public RecordMediaReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
        // Passing the int literal 1 here boxes to Integer and fails the Long cast, so callers need
        // 1L.
        case TAG_REQUESTID:
            this.requestId = (Long) value;
            break;
        case TAG_BIZNAME:
            this.bizName = (String) value;
            break;
        case TAG_SUBBIZ:
            this.subBiz = (String) value;
            break;
        case TAG_UID:
            this.uid = (String) value;
            break;
        case TAG_ROOMID:
            this.roomId = (String) value;
            break;
        case TAG_SDKVERSION:
            this.sdkVersion = (String) value;
            break;
        case TAG_TOKEN:
            this.token = (String) value;
            break;
        case TAG_SESSIONID:
            this.sessionId = (String) value;
            break;
        case TAG_SERVER:
            this.server = (String) value;
            break;
        case TAG_SDP:
            this.sdp = (String) value;
            break;
        case TAG_SMK:
            this.smk = (String) value;
            break;
        case TAG_SSK:
            this.ssk = (String) value;
            break;
        case TAG_RMK:
            this.rmk = (String) value;
            break;
        case TAG_RSK:
            this.rsk = (String) value;
            break;
        case TAG_CS:
            this.cs = (String) value;
            break;
        }
        return this;
    }

    public int hashCode() {
        // A cached 0 is treated as not computed yet, so an all-null message is rehashed on each
        // call.
        int result = this.hashCode;
        if (result == 0) {
            // requestId seeds the result and is then multiplied by 37 fourteen times. With only
            // requestId = 1L set, the result is 37 to the fourteenth power, wrapped around int
            // range.
            result = (this.requestId != null) ? this.requestId.hashCode() : 0;
            // Each later field adds its hash, or 0 when null, after multiplying the running result
            // by 37. This keeps the result dependent on field order.
            result = result * 37 + ((this.bizName != null) ? this.bizName.hashCode() : 0);
            result = result * 37 + ((this.subBiz != null) ? this.subBiz.hashCode() : 0);
            result = result * 37 + ((this.uid != null) ? this.uid.hashCode() : 0);
            result = result * 37 + ((this.roomId != null) ? this.roomId.hashCode() : 0);
            result = result * 37 + ((this.sdkVersion != null) ? this.sdkVersion.hashCode() : 0);
            result = result * 37 + ((this.token != null) ? this.token.hashCode() : 0);
            result = result * 37 + ((this.sessionId != null) ? this.sessionId.hashCode() : 0);
            result = result * 37 + ((this.server != null) ? this.server.hashCode() : 0);
            result = result * 37 + ((this.sdp != null) ? this.sdp.hashCode() : 0);
            result = result * 37 + ((this.smk != null) ? this.smk.hashCode() : 0);
            result = result * 37 + ((this.ssk != null) ? this.ssk.hashCode() : 0);
            result = result * 37 + ((this.rmk != null) ? this.rmk.hashCode() : 0);
            result = result * 37 + ((this.rsk != null) ? this.rsk.hashCode() : 0);
            result = result * 37 + ((this.cs != null) ? this.cs.hashCode() : 0);
            // Stored for later calls. Fields changed after this point do not change the returned
            // value.
            this.hashCode = result;
        }
        return result;
    }
}
