/*
 * Wire protobuf envelope for a content check response. It holds a repeated list of CheckResultPB
 * (tag 1), a uniqueId, an isSuccess flag, an integer errorCode and an errorMessage. Values arrive
 * through direct assignment, the copy constructor or fillTagValue by tag. equals compares all five
 * fields, and hashCode folds them together and caches the result.
 */
package com.alipay.ssdataprod.common.service.facade.domain;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ContentSecurityResultPB extends Message {

    /**
     * No datatype is given because the elements are CheckResultPB messages, not scalars.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 1)
    public List<CheckResultPB> result;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String uniqueId;
    @ProtoField(tag = 3, type = Message.Datatype.BOOL)
    public Boolean isSuccess;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer errorCode;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String errorMessage;

    public static final int TAG_RESULT = 1;
    public static final int TAG_UNIQUEID = 2;
    public static final int TAG_ISSUCCESS = 3;
    public static final int TAG_ERRORCODE = 4;
    public static final int TAG_ERRORMESSAGE = 5;


    public static final List<CheckResultPB> DEFAULT_RESULT = Collections.emptyList();
    public static final String DEFAULT_UNIQUEID = "";
    /**
     * These defaults are declared but not assigned to the fields, so a fresh instance has
     * isSuccess and errorCode as null rather than true and 0.
     */
    public static final Boolean DEFAULT_ISSUCCESS = Boolean.valueOf(true);
    public static final Integer DEFAULT_ERRORCODE = Integer.valueOf(0);
    public static final String DEFAULT_ERRORMESSAGE = "";

    public ContentSecurityResultPB() {
    }

    /**
     * A null source leaves all five fields null. Only the list goes through copyOf, and the other
     * values are assigned as they are.
     */
    public ContentSecurityResultPB(ContentSecurityResultPB message) {
        if(message == null) {
            return;
        }
        this.result = copyOf(message.result);
        this.uniqueId = message.uniqueId;
        this.isSuccess = message.isSuccess;
        this.errorCode = message.errorCode;
        this.errorMessage = message.errorMessage;
    }

    /**
     * Tag 1 expects a List of CheckResultPB, tag 3 a Boolean and tag 4 an Integer. A mismatched
     * value throws ClassCastException, and unknown tags are ignored.
     */
    public ContentSecurityResultPB fillTagValue(int tag, Object value){
        switch(tag) {
            case TAG_RESULT:
                this.result = immutableCopyOf((List<CheckResultPB>) value);
                break;
            case TAG_UNIQUEID:
                this.uniqueId = (String) value;
                break;
            case TAG_ISSUCCESS:
                this.isSuccess = (Boolean) value;
                break;
            case TAG_ERRORCODE:
                this.errorCode = (Integer) value;
                break;
            case TAG_ERRORMESSAGE:
                this.errorMessage = (String) value;
                break;
        }
        return this;
    }

    /**
     * Comparing the result lists relies on CheckResultPB.equals for each element.
     */
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof ContentSecurityResultPB)) {
            return false;
        } else {
            ContentSecurityResultPB oThis = (ContentSecurityResultPB)obj;
            return equals(this.result, oThis.result) &&
                    equals(this.uniqueId, oThis.uniqueId) &&
                    equals(this.isSuccess, oThis.isSuccess) &&
                    equals(this.errorCode, oThis.errorCode) &&
                    equals(this.errorMessage, oThis.errorMessage);
        }
    }

    /**
     * Unlike the other fields, a null result list seeds the hash with 1. With every field null: 1,
     * then 37, 1369, 50653 and 1874161. Because the cache is kept once non-zero, fields must be
     * final before the first call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.result != null?this.result.hashCode():1;
            result = result * 37 + (this.uniqueId != null?this.uniqueId.hashCode():0);
            result = result * 37 + (this.isSuccess != null?this.isSuccess.hashCode():0);
            result = result * 37 + (this.errorCode != null?this.errorCode.hashCode():0);
            result = result * 37 + (this.errorMessage != null?this.errorMessage.hashCode():0);
            this.hashCode = result;
        }
        return result;
    }
}
