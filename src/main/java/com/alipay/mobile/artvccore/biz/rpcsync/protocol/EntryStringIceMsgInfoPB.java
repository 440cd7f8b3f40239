/*
 * Pairs a string key (tag 1) with an IceMsgInfoPB value (tag 2) as a Wire message, filled by field
 * writes or by tag number through fillTagValue. equals and hashCode combine both fields. The hash
 * is cached once it is nonzero.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EntryStringIceMsgInfoPB extends Message {
    public static final String DEFAULT_KEY = "";
    public static final int TAG_KEY = 1;
    public static final int TAG_VALUE = 2;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String key;
    @ProtoField(tag = 2)
    public IceMsgInfoPB value;

    public EntryStringIceMsgInfoPB() {
    }

    /**
     * Copies both references, so the copy shares the source's IceMsgInfoPB object. A null argument
     * leaves key and value null.
     */
    public EntryStringIceMsgInfoPB(EntryStringIceMsgInfoPB entryStringIceMsgInfoPB) {
        if (entryStringIceMsgInfoPB != null) {
            this.key = entryStringIceMsgInfoPB.key;
            this.value = entryStringIceMsgInfoPB.value;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EntryStringIceMsgInfoPB)) {
            return false;
        }
        EntryStringIceMsgInfoPB entryStringIceMsgInfoPB = (EntryStringIceMsgInfoPB) obj;
        return (equals(this.key, entryStringIceMsgInfoPB.key) && equals(this.value, entryStringIceMsgInfoPB.value)) ? true : false;
    }

    /**
     * A value of the wrong class makes the cast throw ClassCastException. Tags other than 1 and 2
     * leave the entry unchanged.
     */
    public final EntryStringIceMsgInfoPB fillTagValue(int i, Object obj) {
        switch (i) {
            case TAG_KEY:
                this.key = (String) obj;
                break;
            case TAG_VALUE:
                this.value = (IceMsgInfoPB) obj;
                break;
        }
        return this;
    }

    public final int hashCode() {
        int i = 0;
        if (this.hashCode != 0) {
            i = this.hashCode;
        } else {
            // A null key or value counts as 0, and the value contributes through IceMsgInfoPB's
            // own hashCode.
            i = ((this.key != null ? this.key.hashCode() : 0) * 37) + (this.value != null ? this.value.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }
}
