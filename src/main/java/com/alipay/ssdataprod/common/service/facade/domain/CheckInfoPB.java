/*
 * Wire protobuf message carrying a checker string (tag 1), a content string (tag 2) and a repeated
 * typeList (tag 3). Fields are set directly, through the copy constructor, or one tag at a time
 * through fillTagValue. equals compares all three fields, and hashCode combines them and caches
 * the result in the inherited hashCode field.
 */
package com.alipay.ssdataprod.common.service.facade.domain;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CheckInfoPB extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String checker;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String content;
    @ProtoField(label = Message.Label.REPEATED, tag = 3, type = Message.Datatype.STRING)
    public List<String> typeList;

    public static final int TAG_CHECKER = 1;
    public static final int TAG_CONTENT = 2;
    public static final int TAG_TYPELIST = 3;


    public static final String DEFAULT_CHECKER = "";
    public static final String DEFAULT_CONTENT = "";
    /**
     * Declared default for typeList. Neither constructor assigns it, so an unset typeList stays
     * null.
     */
    public static final List<String> DEFAULT_TYPELIST = Collections.emptyList();

    public CheckInfoPB() {
    }

    /**
     * A null source leaves every field null. Strings are assigned directly, and the list goes
     * through copyOf.
     */
    public CheckInfoPB(CheckInfoPB message) {
        if(message == null) {
            return;
        }
        this.checker = message.checker;
        this.content = message.content;
        this.typeList = copyOf(message.typeList);
    }

    /**
     * Tags other than 1, 2 and 3 are ignored. Returns this so calls can be chained. The value must
     * match the field type, otherwise the cast throws ClassCastException.
     */
    public CheckInfoPB fillTagValue(int tag, Object value){
        switch(tag) {
            case TAG_CHECKER:
                this.checker = (String) value;
                break;
            case TAG_CONTENT:
                this.content = (String) value;
                break;
            case TAG_TYPELIST:
                this.typeList = immutableCopyOf((List<String>) value);
                break;
        }
        return this;
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof CheckInfoPB)) {
            return false;
        } else {
            CheckInfoPB oThis = (CheckInfoPB)obj;
            return equals(this.checker, oThis.checker) &&
                    equals(this.content, oThis.content) &&
                    equals(this.typeList, oThis.typeList);
        }
    }

    /**
     * 0 in the cache means not yet computed, and the cache is not cleared when fields change, so
     * set fields before the first call. A null list adds 1 but null strings add 0. With all fields
     * null, 0*37+0 = 0, then 0*37+1 = 1.
     */
    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.checker != null?this.checker.hashCode():0;
            result = result * 37 + (this.content != null?this.content.hashCode():0);
            result = result * 37 + (this.typeList != null?this.typeList.hashCode():1);
            this.hashCode = result;
        }
        return result;
    }
}
