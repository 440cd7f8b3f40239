/*
 * Holds the heartbeat reply, made of a request id, an integer code and a message string, as a Wire
 * protobuf message. It has the same shape as the request: tagged fields, a copy constructor that
 * tolerates null, setting by tag through fillTagValue, and equals and hashCode over all three
 * fields.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/** 健康检测接口返回参数 */
public final class ConnHeartbeatRespPB extends Message {

    public static final Long DEFAULT_REQUESTID = 0L;
    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_MSG = "";

    public static final int TAG_REQUESTID = 1;
    public static final int TAG_CODE = 2;
    public static final int TAG_MSG = 3;

    @ProtoField(tag = TAG_REQUESTID, type = INT64)
    public Long requestId;

    @ProtoField(tag = TAG_CODE, type = INT32)
    public Integer code;

    @ProtoField(tag = TAG_MSG, type = STRING)
    public String msg;

    public ConnHeartbeatRespPB() {
    }

    public ConnHeartbeatRespPB(ConnHeartbeatRespPB other) {
        if (other == null) {
            return;
        }
        requestId = other.requestId;
        code = other.code;
        msg = other.msg;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConnHeartbeatRespPB)) {
            return false;
        }
        ConnHeartbeatRespPB another = (ConnHeartbeatRespPB) obj;
        return equals(requestId, another.requestId)
                && equals(code, another.code)
                && equals(msg, another.msg);
    }

    /**
     * Tags other than 1 to 3 are ignored, and the same instance is returned so calls can be
     * chained.
     */
    public ConnHeartbeatRespPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;
            case TAG_CODE:
                this.code = (Integer) value;
                break;
            case TAG_MSG:
                this.msg = (String) value;
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Worked hash for requestId 1, code 0 and msg null: 1, then 1*37+0 = 37, then 37*37+0 =
        // 1369. An all-null reply hashes to 0, which is never kept as a cached value.
        int code = hashCode;
        if (code == 0) {
            code = (requestId != null ? requestId.hashCode() : 0);
            // this.code is needed here because the local variable code shadows the field.
            code = code * 37 + (this.code != null ? this.code.hashCode() : 0);
            code = code * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = code;
        }
        return code;
    }

}
