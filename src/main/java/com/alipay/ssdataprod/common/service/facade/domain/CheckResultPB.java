/*
 * Wire protobuf message for one check outcome: type (tag 1), score held as a string (tag 2) and a
 * repeated hitKeywords list (tag 3). It is built the same way as CheckInfoPB, with direct fields,
 * a copy constructor and tag-driven fillTagValue. equals and hashCode cover all three fields.
 */
package com.alipay.ssdataprod.common.service.facade.domain;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CheckResultPB extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String type;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String score;
    @ProtoField(label = Message.Label.REPEATED, tag = 3, type = Message.Datatype.STRING)
    public List<String> hitKeywords;

    public static final int TAG_TYPE = 1;
    public static final int TAG_SCORE = 2;
    public static final int TAG_HITKEYWORDS = 3;


    public static final String DEFAULT_TYPE = "";
    public static final String DEFAULT_SCORE = "";
    /**
     * Declared default only. An unset hitKeywords field remains null.
     */
    public static final List<String> DEFAULT_HITKEYWORDS = Collections.emptyList();

    public CheckResultPB() {
    }

    /**
     * With a null source all fields stay null. hitKeywords is passed through copyOf, while the
     * strings are shared.
     */
    public CheckResultPB(CheckResultPB message) {
        if(message == null) {
            return;
        }
        this.type = message.type;
        this.score = message.score;
        this.hitKeywords = copyOf(message.hitKeywords);
    }

    /**
     * Unknown tags fall through and leave the message unchanged. Tag 3 expects a List of String
     * and stores it through immutableCopyOf.
     */
    public CheckResultPB fillTagValue(int tag, Object value){
        switch(tag) {
            case TAG_TYPE:
                this.type = (String) value;
                break;
            case TAG_SCORE:
                this.score = (String) value;
                break;
            case TAG_HITKEYWORDS:
                this.hitKeywords = immutableCopyOf((List<String>) value);
                break;
        }
        return this;
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof CheckResultPB)) {
            return false;
        } else {
            CheckResultPB oThis = (CheckResultPB)obj;
            return equals(this.type, oThis.type) &&
                    equals(this.score, oThis.score) &&
                    equals(this.hitKeywords, oThis.hitKeywords);
        }
    }

    /**
     * The value is cached after the first non-zero result, so later field changes are not
     * reflected. For type "a" (hash 97) with the other fields null: 97*37+0 = 3589, then 3589*37+1
     * = 132794.
     */
    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.type != null?this.type.hashCode():0;
            result = result * 37 + (this.score != null?this.score.hashCode():0);
            result = result * 37 + (this.hitKeywords != null?this.hitKeywords.hashCode():1);
            this.hashCode = result;
        }
        return result;
    }
}
