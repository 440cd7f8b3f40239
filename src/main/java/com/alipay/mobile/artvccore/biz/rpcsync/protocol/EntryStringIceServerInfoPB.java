/*
 * Pairs a string key (tag 1) with an IceServerInfoPB value (tag 2) as a Wire message. Fields are
 * set directly or by tag number through fillTagValue. equals compares both fields, and hashCode
 * mixes them and caches the result.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EntryStringIceServerInfoPB extends Message {
    public static final String DEFAULT_KEY = "";
    public static final int TAG_KEY = 1;
    public static final int TAG_VALUE = 2;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String key;
    @ProtoField(tag = 2)
    public IceServerInfoPB value;

    public EntryStringIceServerInfoPB() {
    }

    /**
     * Only references are copied, so the source and the copy point at the same IceServerInfoPB
     * value. Passing null leaves both fields null.
     */
    public EntryStringIceServerInfoPB(EntryStringIceServerInfoPB entryStringIceServerInfoPB) {
        if (entryStringIceServerInfoPB != null) {
            this.key = entryStringIceServerInfoPB.key;
            this.value = entryStringIceServerInfoPB.value;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EntryStringIceServerInfoPB)) {
            return false;
        }
        EntryStringIceServerInfoPB entryStringIceServerInfoPB = (EntryStringIceServerInfoPB) obj;
        return (equals(this.key, entryStringIceServerInfoPB.key) && equals(this.value, entryStringIceServerInfoPB.value)) ? true : false;
    }

    /**
     * Tag 2 accepts only an IceServerInfoPB, and anything else throws ClassCastException at the
     * cast. Unknown tags are ignored and this is returned.
     */
    public final EntryStringIceServerInfoPB fillTagValue(int i, Object obj) {
        switch (i) {
            case TAG_KEY:
                this.key = (String) obj;
                break;
            case TAG_VALUE:
                this.value = (IceServerInfoPB) obj;
                break;
        }
        return this;
    }

    public final int hashCode() {
        int i = 0;
        // Zero means not cached, so a pair whose hash works out to 0 is recomputed on each call.
        if (this.hashCode != 0) {
            i = this.hashCode;
        } else {
            // The key hash is multiplied by 37 and added to the value's own hashCode, with null
            // counting as 0.
            i = ((this.key != null ? this.key.hashCode() : 0) * 37) + (this.value != null ? this.value.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }
}
