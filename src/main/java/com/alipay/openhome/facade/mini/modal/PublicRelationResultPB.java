/*
 * Wire protobuf message for a reply: a success flag, a result code and message, and at tag 4 a
 * repeated list of PublicRelationModelPB. The copy constructor passes the list through copyOf, and
 * fillTagValue stores it through immutableCopyOf. equals covers all four fields, and hashCode is
 * cached in the inherited field.
 */
package com.alipay.openhome.facade.mini.modal;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PublicRelationResultPB extends Message {
	public static final Boolean DEFAULT_SUCCESS  = false;
	public static final String  DEFAULT_RESULTCODE = "";
	public static final String  DEFAULT_RESULTMSG = "";
	public static final int TAG_SUCCESS = 1;
	public static final int TAG_RESULTCODE = 2;
	public static final int TAG_RESULTMSG = 3;
	public static final int TAG_PUBLICRELATIONMODELLIST = 4;
	/**
	 * An empty list is the stated default for the repeated field.
	 */
	public static final List<PublicRelationModelPB> DEFAULT_PUBLICRELATIONMODELLIST = Collections.emptyList();

	@ProtoField(tag = 1, type = Message.Datatype.BOOL)
	public Boolean success;
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String resultCode;
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String resultMsg;
	/**
	 * The element type comes from the field's generic type, since no Datatype is given.
	 */
	@ProtoField(tag = 4, label = Message.Label.REPEATED)
	public List<PublicRelationModelPB> publicRelationModelList;

	public PublicRelationResultPB(PublicRelationResultPB other) {
		if (other == null) {
			return;
		}
		this.success = (other).success;
		this.resultCode = (other).resultCode;
		this.resultMsg = (other).resultMsg;
		this.publicRelationModelList = copyOf((other).publicRelationModelList);
	}

	public PublicRelationResultPB() {
	}

	public final PublicRelationResultPB fillTagValue(int paramInt, Object value) {
		switch (paramInt) {
			// Unknown tags fall into default and change nothing; the position of default in the
			// switch does not affect matching.
			default:
				break;
			case TAG_SUCCESS:
				this.success = (Boolean) value;
				break;
			case TAG_RESULTCODE:
				this.resultCode = (String) value;
				break;
			case TAG_RESULTMSG:
				this.resultMsg = (String) value;
				break;
			case TAG_PUBLICRELATIONMODELLIST:
				// The cast is unchecked, so a list of another element type is not rejected here.
				this.publicRelationModelList = immutableCopyOf((List<PublicRelationModelPB>) value);
				break;
		}
		return this;
	}

	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PublicRelationResultPB)) {
			return false;
		}
		PublicRelationResultPB lhs = (PublicRelationResultPB) obj;
		return equals(this.success, lhs.success)
				&& equals(this.resultCode, lhs.resultCode)
				&& equals(this.resultMsg, lhs.resultMsg)
				&& equals(this.publicRelationModelList, lhs.publicRelationModelList);
	}

	public final int hashCode() {
		int result = this.hashCode;
		if (result == 0) {
			result = this.success != null ? this.success.hashCode() : 0;
			result = result * 37 + (this.resultCode != null ? this.resultCode.hashCode() : 0);
			result = result * 37 + (this.resultMsg != null ? this.resultMsg.hashCode() : 0);
			// A null list adds 1, not 0. With every field null the steps give 0, 0, 0 and then
			// 0·37 + 1 = 1, so that hash is cached rather than recomputed.
			result = result * 37 + (this.publicRelationModelList != null ? this.publicRelationModelList.hashCode() : 1);
			this.hashCode = result;
		}
		return result;
	}
}
