/*
 * Models a room heartbeat request as a Wire protobuf message with eight nullable fields: request
 * id, token, user and room ids, business and sub-business names, SDK version and an integer client
 * type. Fields are set directly, copied by the copy constructor, or set by tag number through
 * fillTagValue, whose cases follow the TAG_ constants. equals and hashCode cover all eight fields
 * in tag order, and the hash is cached in the field inherited from Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 客户端连接用心跳保活。
 */
public final class RoomHeartbeatReqPB extends Message {

	/**
	 * Defaults are declared but never applied here, so unset fields read as null.
	 */
	public static final Long DEFAULT_REQUESTID = 0L;
	public static final String DEFAULT_TOKEN = "";
	public static final String DEFAULT_UID = "";
	public static final String DEFAULT_ROOMID = "";
	public static final String DEFAULT_BIZNAME = "";
	public static final String DEFAULT_SUBBIZ = "";
	public static final String DEFAULT_SDKVERSION = "";
	public static final Integer DEFAULT_CLIENTTYPE = 0;

	/**
	 * Tag 1 is INT64 and maps to Long, and because it is the first tag, requestId is the first
	 * field compared in equals and folded in hashCode.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT64)
	public Long requestId;

	/**
	 * token
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String token;

	/**
	 * 用户id
	 */
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String uid;

	/**
	 * 房间号
	 */
	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public String roomId;

	/**
	 * biz名称和 subBiz名称
	 */
	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public String bizName;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public String subBiz;

	/**
	 * sdk版本
	 */
	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public String sdkVersion;

	/**
	 * 客户端类型
	 */
	@ProtoField(tag = 8, type = Message.Datatype.INT32)
	public Integer clientType;

	/**
	 * Starts with every field null.
	 */
	public RoomHeartbeatReqPB() {
	}

	/**
	 * Copies all eight immutable field values. A null source leaves the new message blank.
	 */
	public RoomHeartbeatReqPB(RoomHeartbeatReqPB builder) {
		if (builder == null) {
			return;
		}
		this.requestId = builder.requestId;
		this.token = builder.token;
		this.uid = builder.uid;
		this.roomId = builder.roomId;
		this.bizName = builder.bizName;
		this.subBiz = builder.subBiz;
		this.sdkVersion = builder.sdkVersion;
		this.clientType = builder.clientType;
	}

	/**
	 * Equal only to another RoomHeartbeatRespPB-free RoomHeartbeatReqPB whose eight fields all
	 * match; a null or foreign argument returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RoomHeartbeatReqPB)) {
			return false;
		}
		RoomHeartbeatReqPB o = (RoomHeartbeatReqPB) obj;
		return equals(requestId, o.requestId) && equals(token, o.token)
				&& equals(uid, o.uid) && equals(roomId, o.roomId)
				&& equals(bizName, o.bizName) && equals(subBiz, o.subBiz)
				&& equals(sdkVersion, o.sdkVersion)
				&& equals(clientType, o.clientType);
	}

	public static final int TAG_REQUESTID = 1;
	public static final int TAG_TOKEN = 2;
	public static final int TAG_UID = 3;
	public static final int TAG_ROOMID = 4;
	public static final int TAG_BIZNAME = 5;
	public static final int TAG_SUBBIZ = 6;
	public static final int TAG_SDKVERSION = 7;
	public static final int TAG_CLIENTTYPE = 8;

	/**
	 * Returns this for chaining. clientType needs an Integer and requestId a Long, so swapping
	 * their boxed types throws ClassCastException. Null clears a field, and an unknown tag is
	 * ignored.
	 */
	public RoomHeartbeatReqPB fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_REQUESTID:
			requestId = (Long) value;
			break;
		case TAG_TOKEN:
			token = (String) value;
			break;
		case TAG_UID:
			uid = (String) value;
			break;
		case TAG_ROOMID:
			roomId = (String) value;
			break;
		case TAG_BIZNAME:
			bizName = (String) value;
			break;
		case TAG_SUBBIZ:
			subBiz = (String) value;
			break;
		case TAG_SDKVERSION:
			sdkVersion = (String) value;
			break;
		case TAG_CLIENTTYPE:
			clientType = (Integer) value;
			break;
		}
		return this;
	}

	/**
	 * Builds hash * 37 + field hash in tag order, with 0 for null, and caches the result. For
	 * example, with only clientType = 2 set, the first seven steps leave 0 and the last adds 2,
	 * giving 2. An all-null message hashes to 0 and is recomputed on every call.
	 */
	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			int hash = 0;
			hash = hash * 37 + (requestId != null ? requestId.hashCode() : 0);
			hash = hash * 37 + (token != null ? token.hashCode() : 0);
			hash = hash * 37 + (uid != null ? uid.hashCode() : 0);
			hash = hash * 37 + (roomId != null ? roomId.hashCode() : 0);
			hash = hash * 37 + (bizName != null ? bizName.hashCode() : 0);
			hash = hash * 37 + (subBiz != null ? subBiz.hashCode() : 0);
			hash = hash * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
			hash = hash * 37
					+ (clientType != null ? clientType.hashCode() : 0);
			result = hash;
			hashCode = hash;
		}
		return result;
	}
}
