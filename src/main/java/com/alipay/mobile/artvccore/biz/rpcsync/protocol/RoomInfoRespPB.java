/*
 * Models the room-info response as a Wire protobuf message: an integer code, a message text, a
 * room id, and two repeated lists of IceServerPB for STUN and TURN servers. Scalars are assigned
 * directly, while both the copy constructor and fillTagValue pass the lists through helpers
 * inherited from Message. equals compares all five fields, and hashCode caches a fold in which a
 * null list counts as 1.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 查询房间信息响应数据。
 */
public final class RoomInfoRespPB extends Message {

	public static final Integer DEFAULT_CODE = 0;
	public static final String DEFAULT_MSG = "";
	public static final String DEFAULT_ROOMID = "";

	/**
	 * Empty-list defaults declared for the two repeated fields; nothing in this class assigns
	 * them, so the lists start as null.
	 */
	public static final List<IceServerPB> DEFAULT_STUNSERVERS = Collections
			.emptyList();

	public static final List<IceServerPB> DEFAULT_TURNSERVERS = Collections
			.emptyList();

	/**
	 * 错误码
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT32)
	public Integer code;

	/**
	 * 错误信息
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String msg;

	/**
	 * 房间id
	 */
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String roomId;

	/**
	 * stun服务器列表
	 */
	@ProtoField(tag = 4, label = Message.Label.REPEATED)
	public List<IceServerPB> stunServers;

	/**
	 * turn服务器列表
	 */
	@ProtoField(tag = 5, label = Message.Label.REPEATED)
	public List<IceServerPB> turnServers;

	public RoomInfoRespPB() {
	}

	/**
	 * Scalars are shared because they are immutable, but both lists go through the inherited
	 * copyOf instead of being assigned directly. A null source leaves every field null.
	 */
	public RoomInfoRespPB(RoomInfoRespPB builder) {
		if (builder == null) {
			return;
		}
		this.code = builder.code;
		this.msg = builder.msg;
		this.roomId = builder.roomId;
		this.stunServers = copyOf(builder.stunServers);
		this.turnServers = copyOf(builder.turnServers);
	}

	/**
	 * Lists are compared with List.equals semantics through the inherited helper, so order and
	 * element equality both matter. A null list and an empty list are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RoomInfoRespPB)) {
			return false;
		}
		RoomInfoRespPB o = (RoomInfoRespPB) obj;
		return equals(code, o.code) && equals(msg, o.msg)
				&& equals(roomId, o.roomId)
				&& equals(stunServers, o.stunServers)
				&& equals(turnServers, o.turnServers);
	}

	public static final int TAG_CODE = 1;
	public static final int TAG_MSG = 2;
	public static final int TAG_ROOMID = 3;
	public static final int TAG_STUNSERVERS = 4;
	public static final int TAG_TURNSERVERS = 5;

	/**
	 * The list casts are unchecked: at runtime only the List type is verified, so a list of some
	 * other element type passes here and fails later when an element is read as IceServerPB. The
	 * lists pass through immutableCopyOf rather than being stored as given.
	 */
	public RoomInfoRespPB fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_CODE:
			code = (Integer) value;
			break;
		case TAG_MSG:
			msg = (String) value;
			break;
		case TAG_ROOMID:
			roomId = (String) value;
			break;
		case TAG_STUNSERVERS:
			stunServers = immutableCopyOf((List<IceServerPB>) value);
			break;
		case TAG_TURNSERVERS:
			turnServers = immutableCopyOf((List<IceServerPB>) value);
			break;
		}
		return this;
	}

	/**
	 * Null lists add 1 instead of 0, which is the same value an empty list hashes to, because
	 * List.hashCode starts at 1; null and empty therefore hash alike even though equals tells them
	 * apart. For example, with every field null: 0, 0, 0, then 0 * 37 + 1 = 1, then 1 * 37 + 1 =
	 * 38. So a blank message hashes to 38, not 0, and its hash stays cached.
	 */
	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			int hash = 0;
			hash = hash * 37 + (code != null ? code.hashCode() : 0);
			hash = hash * 37 + (msg != null ? msg.hashCode() : 0);
			hash = hash * 37 + (roomId != null ? roomId.hashCode() : 0);
			hash = hash * 37 + (stunServers != null ? stunServers.hashCode() : 1);
			hash = hash * 37 + (turnServers != null ? turnServers.hashCode() : 1);
			result = hash;
			hashCode = hash;
		}
		return result;
	}
}
