/*
 * Carries one call-log record for a room's media channel as a Wire protobuf message. Its twelve
 * nullable fields hold ids, caller role, start and connect timestamps, duration, end type, error
 * text, extra info, token and SDK version. Each @ProtoField tag is mirrored by a TAG_ constant,
 * and fillTagValue switches on these constants to set a field by number. The copy constructor,
 * equals, hashCode and fillTagValue each go through all twelve fields, so a new field has to be
 * added to each of them and given a TAG_ constant.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 记录媒体通道沟通日志。
 */
public final class RoomCallLogReqPB extends Message {

	/**
	 * Declared defaults, including false for both flags and 0 for the three timestamps and
	 * durations. Nothing in this class applies them, so unset fields stay null.
	 */
	public static final String DEFAULT_ROOMID = "";
	public static final String DEFAULT_UID = "";
	public static final Boolean DEFAULT_ISCALLER = false;
	public static final Long DEFAULT_STARTTS = 0L;
	public static final Boolean DEFAULT_ISSUCCCONNECTED = false;
	public static final Long DEFAULT_CONNECTEDTS = 0L;
	public static final Long DEFAULT_DURATION = 0L;
	public static final String DEFAULT_ENDTYPE = "";
	public static final String DEFAULT_ERRMSG = "";
	public static final String DEFAULT_EXTINFOS = "";
	public static final String DEFAULT_TOKEN = "";
	public static final String DEFAULT_SDKVERSION = "";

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
	 * 是否呼叫方
	 */
	@ProtoField(tag = 3, type = Message.Datatype.BOOL)
	public Boolean isCaller;

	/**
	 * 呼叫开始时间
	 */
	@ProtoField(tag = 4, type = Message.Datatype.INT64)
	public Long startTs;

	/**
	 * 是否成功连接
	 */
	@ProtoField(tag = 5, type = Message.Datatype.BOOL)
	public Boolean isSuccConnected;

	/**
	 * 建联时间戳
	 */
	@ProtoField(tag = 6, type = Message.Datatype.INT64)
	public Long connectedTs;

	/**
	 * 呼叫时长
	 */
	@ProtoField(tag = 7, type = Message.Datatype.INT64)
	public Long duration;

	/**
	 * 结束类型
	 */
	@ProtoField(tag = 8, type = Message.Datatype.STRING)
	public String endType;

	/**
	 * 错误信息
	 */
	@ProtoField(tag = 9, type = Message.Datatype.STRING)
	public String errMsg;

	/**
	 * 扩展信息
	 */
	@ProtoField(tag = 10, type = Message.Datatype.STRING)
	public String extInfos;

	/**
	 * token
	 */
	@ProtoField(tag = 11, type = Message.Datatype.STRING)
	public String token;

	/**
	 * sdk版本
	 */
	@ProtoField(tag = 12, type = Message.Datatype.STRING)
	public String sdkVersion;

	/**
	 * All fields start as null, so an unset flag is null rather than false.
	 */
	public RoomCallLogReqPB() {
	}

	/**
	 * Field-by-field copy of the twelve values, which are immutable String, Boolean and Long
	 * objects and so can be shared. A null source leaves every field null.
	 */
	public RoomCallLogReqPB(RoomCallLogReqPB builder) {
		if (builder == null) {
			return;
		}
		this.roomId = builder.roomId;
		this.uid = builder.uid;
		this.isCaller = builder.isCaller;
		this.startTs = builder.startTs;
		this.isSuccConnected = builder.isSuccConnected;
		this.connectedTs = builder.connectedTs;
		this.duration = builder.duration;
		this.endType = builder.endType;
		this.errMsg = builder.errMsg;
		this.extInfos = builder.extInfos;
		this.token = builder.token;
		this.sdkVersion = builder.sdkVersion;
	}

	/**
	 * Compares all twelve fields in declaration order and stops at the first mismatch. A null
	 * isCaller does not match Boolean.FALSE, so an unset flag and an explicit false give unequal
	 * messages.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RoomCallLogReqPB)) {
			return false;
		}
		RoomCallLogReqPB o = (RoomCallLogReqPB) obj;
		return equals(roomId, o.roomId) && equals(uid, o.uid)
				&& equals(isCaller, o.isCaller)
				&& equals(startTs, o.startTs)
				&& equals(isSuccConnected, o.isSuccConnected)
				&& equals(connectedTs, o.connectedTs)
				&& equals(duration, o.duration) && equals(endType, o.endType)
				&& equals(errMsg, o.errMsg) && equals(extInfos, o.extInfos)
				&& equals(token, o.token) && equals(sdkVersion, o.sdkVersion);
	}

	public static final int TAG_ROOMID = 1;
	public static final int TAG_UID = 2;
	public static final int TAG_ISCALLER = 3;
	public static final int TAG_STARTTS = 4;
	public static final int TAG_ISSUCCCONNECTED = 5;
	public static final int TAG_CONNECTEDTS = 6;
	public static final int TAG_DURATION = 7;
	public static final int TAG_ENDTYPE = 8;
	public static final int TAG_ERRMSG = 9;
	public static final int TAG_EXTINFOS = 10;
	public static final int TAG_TOKEN = 11;
	public static final int TAG_SDKVERSION = 12;

	/**
	 * Sets the field for the given tag and returns this, so calls chain, for example
	 * fillTagValue(TAG_ISCALLER, true).fillTagValue(TAG_STARTTS, 1000L). The value must be the
	 * field's boxed type: passing an int literal such as 60 for TAG_DURATION autoboxes to Integer
	 * and throws ClassCastException. Null clears the field, and an unknown tag changes nothing.
	 */
	public RoomCallLogReqPB fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_ROOMID:
			roomId = (String) value;
			break;
		case TAG_UID:
			uid = (String) value;
			break;
		case TAG_ISCALLER:
			isCaller = (Boolean) value;
			break;
		case TAG_STARTTS:
			startTs = (Long) value;
			break;
		case TAG_ISSUCCCONNECTED:
			isSuccConnected = (Boolean) value;
			break;
		case TAG_CONNECTEDTS:
			connectedTs = (Long) value;
			break;
		case TAG_DURATION:
			duration = (Long) value;
			break;
		case TAG_ENDTYPE:
			endType = (String) value;
			break;
		case TAG_ERRMSG:
			errMsg = (String) value;
			break;
		case TAG_EXTINFOS:
			extInfos = (String) value;
			break;
		case TAG_TOKEN:
			token = (String) value;
			break;
		case TAG_SDKVERSION:
			sdkVersion = (String) value;
			break;
		}
		return this;
	}

	/**
	 * Applies the same 37-multiplier fold over all twelve fields and caches the result in the
	 * inherited hashCode. For example, with only isCaller = true set, roomId and uid contribute 0,
	 * isCaller adds Boolean.TRUE.hashCode() = 1231, and the remaining nine steps each multiply by
	 * 37, wrapping in int arithmetic. Once cached, the value is not recomputed after later field
	 * changes.
	 */
	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			int hash = 0;
			hash = hash * 37 + (roomId != null ? roomId.hashCode() : 0);
			hash = hash * 37 + (uid != null ? uid.hashCode() : 0);
			hash = hash * 37 + (isCaller != null ? isCaller.hashCode() : 0);
			hash = hash * 37 + (startTs != null ? startTs.hashCode() : 0);
			hash = hash * 37
					+ (isSuccConnected != null ? isSuccConnected.hashCode() : 0);
			hash = hash * 37
					+ (connectedTs != null ? connectedTs.hashCode() : 0);
			hash = hash * 37 + (duration != null ? duration.hashCode() : 0);
			hash = hash * 37 + (endType != null ? endType.hashCode() : 0);
			hash = hash * 37 + (errMsg != null ? errMsg.hashCode() : 0);
			hash = hash * 37 + (extInfos != null ? extInfos.hashCode() : 0);
			hash = hash * 37 + (token != null ? token.hashCode() : 0);
			hash = hash * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
			result = hash;
			hashCode = hash;
		}
		return result;
	}
}
