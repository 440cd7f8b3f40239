/*
 * Holds the common response returned by most room, invite and reporting operations: a response
 * code, a message and the request id, as a Wire message with tags 1 to 3. An instance can be
 * filled field by field, by tag through fillTagValue, or copied from another response. Equality
 * and the cached hash both use all three fields.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BaseRespPB extends Message {

    /**
     * These defaults are never assigned by this class, so a response whose code was not set has a
     * null code, not 0.
     */
    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_MSG = "";
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final int TAG_CODE = 1;
    public static final int TAG_MSG = 2;
    public static final int TAG_REQUESTID = 3;

    /**
     * 响应码
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer code;

    /**
     * 响应信息
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String msg;

    /**
     * 请求id
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT64)
    public Long requestId;

    public BaseRespPB() {
    }

    public BaseRespPB(BaseRespPB other) {
        if (other == null) {
            return;
        }
        this.code = other.code;
        this.msg = other.msg;
        this.requestId = other.requestId;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof BaseRespPB)) {
            return false;
        }
        BaseRespPB other = (BaseRespPB) object;
        return equals(code, other.code)
                && equals(msg, other.msg)
                && equals(requestId, other.requestId);
    }

    /**
     * Returns this so tags can be set in a chain. An unknown tag falls to default and changes
     * nothing.
     */
    public BaseRespPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_CODE:
                this.code = (Integer) value;
                break;
            case TAG_MSG:
                this.msg = (String) value;
                break;
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // cached in the inherited hashCode field; 0 means not yet computed
        int result = this.hashCode;
        // Example with code = 1, msg = null, requestId = 5L: 1, then 1*37+0 = 37, then 37*37+5 =
        // 1374.
        if (result == 0) {
            result = code != null ? code.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (requestId != null ? requestId.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

}
