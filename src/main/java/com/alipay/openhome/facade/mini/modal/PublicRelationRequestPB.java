/*
 * Wire protobuf message holding appId (tag 1) and userId (tag 2), with a copy constructor, a
 * setter chosen by tag, and equality and hashing over both fields.
 */
package com.alipay.openhome.facade.mini.modal;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PublicRelationRequestPB extends Message{

	public static final String DEFAULT_APPID    = "";
	public static final String DEFAULT_USERID   = "";

	public static final int TAG_APPID           = 1;
	public static final int TAG_USERID          = 2;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String appId;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String userId;

	public PublicRelationRequestPB(PublicRelationRequestPB other) {
		if (other == null) {
			return;
		}
		this.appId = other.appId;
		this.userId = other.userId;
	}

	public PublicRelationRequestPB() {
	}

	/**
	 * Unknown tags are ignored, and the method returns this.
	 */
	public final PublicRelationRequestPB fillTagValue(int tag, Object value) {
		switch (tag) {
			case TAG_APPID: {
				this.appId = (String)value;
				break;
			}
			case TAG_USERID: {
				this.userId = (String)value;
				break;
			}
		}

		return this;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PublicRelationRequestPB)) {
			return false;
		}
		PublicRelationRequestPB other = (PublicRelationRequestPB) obj;
		return equals(this.appId, other.appId)
				&& equals(this.userId, other.userId);

	}

	@Override
	public final int hashCode() {
		int result = this.hashCode;
		// Example: with appId "a" (hash 97) and userId null, 97·37 + 0 gives 3589. A result of 0
		// is recomputed on each call.
		if (result == 0) {
			result = this.appId != null ? this.appId.hashCode() : 0;
			result = result * 37 + (this.userId != null ? this.userId.hashCode() : 0);
			this.hashCode = result;
		}
		return result;
	}
}
