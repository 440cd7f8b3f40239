/*
 * Holds one ICE report request as a Wire protobuf message with ten public nullable fields, each
 * bound to a wire tag by @ProtoField and mirrored by a TAG_ constant. A message is filled by
 * direct field writes, by the copy constructor, or one field at a time through fillTagValue, which
 * switches on the tag and casts the value to that field's type. equals and hashCode both cover all
 * ten fields, and hashCode caches its result in the hashCode field inherited from Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * ICE 信息上报请求。
 */
public final class ReportIceReqPB extends Message {

	/**
	 * Per-field defaults that nothing in this class reads, so a field that is never set stays null
	 * rather than taking one of these values.
	 */
	public static final String DEFAULT_ROOMID = "";
	public static final String DEFAULT_UID = "";
	public static final String DEFAULT_ICEMSG = "";
	public static final String DEFAULT_TOKEN = "";
	public static final Long DEFAULT_REQUESTID = 0L;
	public static final String DEFAULT_SDKVERSION = "";
	public static final String DEFAULT_BIZNAME = "";
	public static final String DEFAULT_SUBBIZ = "";
	public static final String DEFAULT_PEER = "";
	public static final String DEFAULT_SESSIONID = "";

	/**
	 * 房间号
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String roomId;

	/**
	 * 用户id
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String uid;

	/**
	 * ice消息
	 */
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String iceMsg;

	/**
	 * token
	 */
	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public String token;

	/**
	 * Wire tag 5 is INT64 and maps to Long, so fillTagValue needs a Long here; an Integer holding
	 * the same number fails the cast.
	 */
	@ProtoField(tag = 5, type = Message.Datatype.INT64)
	public Long requestId;

	/**
	 * sdk版本
	 */
	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public String sdkVersion;

	/**
	 * biz名称和 subBiz名称
	 */
	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public String bizName;

	@ProtoField(tag = 8, type = Message.Datatype.STRING)
	public String subBiz;

	/**
	 * 对端标识
	 */
	@ProtoField(tag = 9, type = Message.Datatype.STRING)
	public String peer;

	/**
	 * 会话id
	 */
	@ProtoField(tag = 10, type = Message.Datatype.STRING)
	public String sessionId;

	/**
	 * Leaves every field null; fill it through the public fields or fillTagValue.
	 */
	public ReportIceReqPB() {
	}

	/**
	 * Copies all ten fields by reference, which is harmless because String and Long are immutable.
	 * A null source returns early and gives the same blank message as the no-argument constructor.
	 */
	public ReportIceReqPB(ReportIceReqPB builder) {
		if (builder == null) {
			return;
		}
		this.roomId = builder.roomId;
		this.uid = builder.uid;
		this.iceMsg = builder.iceMsg;
		this.token = builder.token;
		this.requestId = builder.requestId;
		this.sdkVersion = builder.sdkVersion;
		this.bizName = builder.bizName;
		this.subBiz = builder.subBiz;
		this.peer = builder.peer;
		this.sessionId = builder.sessionId;
	}

	/**
	 * Only another ReportIceReqPB can be equal, and only when all ten fields match pairwise
	 * through the inherited two-argument equals. A null argument fails the instanceof test and
	 * returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ReportIceReqPB)) {
			return false;
		}
		ReportIceReqPB o = (ReportIceReqPB) obj;
		return equals(roomId, o.roomId) && equals(uid, o.uid)
				&& equals(iceMsg, o.iceMsg) && equals(token, o.token)
				&& equals(requestId, o.requestId)
				&& equals(sdkVersion, o.sdkVersion)
				&& equals(bizName, o.bizName) && equals(subBiz, o.subBiz)
				&& equals(peer, o.peer) && equals(sessionId, o.sessionId);
	}

	public static final int TAG_ROOMID = 1;
	public static final int TAG_UID = 2;
	public static final int TAG_ICEMSG = 3;
	public static final int TAG_TOKEN = 4;
	public static final int TAG_REQUESTID = 5;
	public static final int TAG_SDKVERSION = 6;
	public static final int TAG_BIZNAME = 7;
	public static final int TAG_SUBBIZ = 8;
	public static final int TAG_PEER = 9;
	public static final int TAG_SESSIONID = 10;

	/**
	 * Sets the field whose tag matches and returns this for chaining. The value must have that
	 * field's Java type or the cast throws ClassCastException. Null clears the field, and an
	 * unknown tag is ignored.
	 */
	public ReportIceReqPB fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_ROOMID:
			roomId = (String) value;
			break;
		case TAG_UID:
			uid = (String) value;
			break;
		case TAG_ICEMSG:
			iceMsg = (String) value;
			break;
		case TAG_TOKEN:
			token = (String) value;
			break;
		case TAG_REQUESTID:
			requestId = (Long) value;
			break;
		case TAG_SDKVERSION:
			sdkVersion = (String) value;
			break;
		case TAG_BIZNAME:
			bizName = (String) value;
			break;
		case TAG_SUBBIZ:
			subBiz = (String) value;
			break;
		case TAG_PEER:
			peer = (String) value;
			break;
		case TAG_SESSIONID:
			sessionId = (String) value;
			break;
		}
		return this;
	}

	/**
	 * Folds the fields in declaration order as hash * 37 + field hash, with null counting as 0,
	 * and int overflow simply wraps. The result is stored in the inherited hashCode cache. A
	 * result of 0, as when every field is null, looks the same as not yet computed, so it is
	 * rebuilt on every call. Field writes and fillTagValue do not clear the cache, so fill the
	 * message before hashing it for the first time.
	 */
	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			int hash = 0;
			hash = hash * 37 + (roomId != null ? roomId.hashCode() : 0);
			hash = hash * 37 + (uid != null ? uid.hashCode() : 0);
			hash = hash * 37 + (iceMsg != null ? iceMsg.hashCode() : 0);
			hash = hash * 37 + (token != null ? token.hashCode() : 0);
			hash = hash * 37 + (requestId != null ? requestId.hashCode() : 0);
			hash = hash * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
			hash = hash * 37 + (bizName != null ? bizName.hashCode() : 0);
			hash = hash * 37 + (subBiz != null ? subBiz.hashCode() : 0);
			hash = hash * 37 + (peer != null ? peer.hashCode() : 0);
			hash = hash * 37 + (sessionId != null ? sessionId.hashCode() : 0);
			result = hash;
			hashCode = hash;
		}
		return result;
	}
}
