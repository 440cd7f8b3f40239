/*
 * Holds a join-room response as a Wire protobuf message whose roomers field is a repeated string
 * list, alongside five single-valued fields. roomers is the only field passed through a list
 * helper, both when copying another response and when filled by tag. equals compares all six
 * fields. hashCode caches its result in the inherited hashCode field, with a null roomers list
 * contributing 1 instead of 0.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class JoinRoomRespPB extends Message {

    public static final Long DEFAULT_REQUESTID = 0L;
    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_TOKEN = "";
    public static final List<String> DEFAULT_ROOMERS = Collections.emptyList();
    public static final String DEFAULT_CONFIG = "";
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_CODE = 2;
    public static final int TAG_MSG = 3;
    public static final int TAG_TOKEN = 4;
    public static final int TAG_ROOMERS = 5;
    public static final int TAG_CONFIG = 6;


    @ProtoField(
        tag = TAG_REQUESTID,
        type = Datatype.INT64
    )
    public Long requestId;
    @ProtoField(
        tag = TAG_CODE,
        type = Datatype.INT32
    )
    public Integer code;
    @ProtoField(
        tag = TAG_MSG,
        type = Datatype.STRING
    )
    public String msg;
    @ProtoField(
        tag = TAG_TOKEN,
        type = Datatype.STRING
    )
    public String token;
    /**
     * Label.REPEATED makes this a list of strings on the wire, not a single string.
     */
    @ProtoField(
        label = Label.REPEATED,
        tag = TAG_ROOMERS,
        type = Datatype.STRING
    )
    public List<String> roomers;
    @ProtoField(
        tag = TAG_CONFIG,
        type = Datatype.STRING
    )
    public String config;


    public JoinRoomRespPB() {
    }

    public JoinRoomRespPB(JoinRoomRespPB msg) {
        if (msg == null) {
            return;
        }
        this.requestId = msg.requestId;
        this.code = msg.code;
        this.msg = msg.msg;
        this.token = msg.token;
        // roomers goes through copyOf, while the other five fields share their references with the
        // source. A null source leaves everything null.
        this.roomers = copyOf(msg.roomers);
        this.config = msg.config;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof JoinRoomRespPB)) {
            return false;
        }
        JoinRoomRespPB other = (JoinRoomRespPB) obj;
        return equals(this.requestId, other.requestId)
            && equals(this.code, other.code)
            && equals(this.msg, other.msg)
            && equals(this.token, other.token)
            && equals(this.roomers, other.roomers)
            && equals(this.config, other.config);
    }

    public JoinRoomRespPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_REQUESTID:
                requestId = (Long) value;
                break;
            case TAG_CODE:
                code = (Integer) value;
                break;
            case TAG_MSG:
                msg = (String) value;
                break;
            case TAG_TOKEN:
                token = (String) value;
                break;
            case TAG_ROOMERS:
                // The cast to List<String> is unchecked, so a list holding non-String elements
                // passes it here. It only fails later, when an element is read as a String.
                roomers = immutableCopyOf((List<String>) value);
                break;
            case TAG_CONFIG:
                config = (String) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = requestId != null ? requestId.hashCode() : 0;
            result = result * 37 + (code != null ? code.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            // A null roomers list contributes 1, and an empty list's hashCode is also 1, so null
            // and empty lists hash the same. With every field null, the running value is 0 until
            // roomers makes it 1, and config then turns it into 37.
            result = result * 37 + (roomers != null ? roomers.hashCode() : 1);
            result = result * 37 + (config != null ? config.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
