/*
 * Holds the heartbeat response as a Wire protobuf message with a request id, an integer code and a
 * message text, all nullable and set directly, by copy or by tag through fillTagValue. equals and
 * hashCode cover the same three fields.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 心跳包响应数据。
 */
public final class RoomHeartbeatRespPB extends Message {

	/**
	 * Unused defaults in this class; absent fields stay null.
	 */
	public static final Long DEFAULT_REQUESTID = 0L;
	public static final Integer DEFAULT_CODE = 0;
	public static final String DEFAULT_MSG = "";

	/**
	 * Tag 1 is INT64, so fillTagValue needs a Long for it.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT64)
	public Long requestId;

	/**
	 * 错误码
	 */
	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public Integer code;

	/**
	 * 错误信息
	 */
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String msg;

	public RoomHeartbeatRespPB() {
	}

	/**
	 * Copies the three immutable values; a null source leaves them null.
	 */
	public RoomHeartbeatRespPB(RoomHeartbeatRespPB builder) {
		if (builder == null) {
			return;
		}
		this.requestId = builder.requestId;
		this.code = builder.code;
		this.msg = builder.msg;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RoomHeartbeatRespPB)) {
			return false;
		}
		RoomHeartbeatRespPB o = (RoomHeartbeatRespPB) obj;
		return equals(requestId, o.requestId) && equals(code, o.code)
				&& equals(msg, o.msg);
	}

	public static final int TAG_REQUESTID = 1;
	public static final int TAG_CODE = 2;
	public static final int TAG_MSG = 3;

	/**
	 * Casts the value to Long, Integer or String according to the tag, so a mismatched type
	 * throws. An unknown tag leaves the message unchanged, and the method returns this.
	 */
	public RoomHeartbeatRespPB fillTagValue(int tag, Object value) {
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
		}
		return this;
	}

	/**
	 * Folds requestId, code and msg with multiplier 37 and caches the result. For example, with
	 * code = 1 and the other two null: 0, then 0 * 37 + 1 = 1, then 1 * 37 + 0 = 37.
	 */
	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			int hash = 0;
			hash = hash * 37 + (requestId != null ? requestId.hashCode() : 0);
			hash = hash * 37 + (code != null ? code.hashCode() : 0);
			hash = hash * 37 + (msg != null ? msg.hashCode() : 0);
			result = hash;
			hashCode = hash;
		}
		return result;
	}
}
