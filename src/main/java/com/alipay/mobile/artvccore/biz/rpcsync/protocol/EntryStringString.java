/*
 * Holds a string-to-string pair as a Wire message, with key on tag 1 and value on tag 2.
 * fillTagValue sets either field by its tag number. equals compares both strings, and hashCode
 * mixes them and caches the result once it is nonzero.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EntryStringString extends Message {
    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_VALUE = "";
    public static final int TAG_KEY = 1;
    public static final int TAG_VALUE = 2;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String key;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String value;

    public EntryStringString() {
    }

    /**
     * A null argument leaves both strings null.
     */
    public EntryStringString(EntryStringString entryStringString) {
        if (entryStringString != null) {
            this.key = entryStringString.key;
            this.value = entryStringString.value;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EntryStringString)) {
            return false;
        }
        EntryStringString entryStringString = (EntryStringString) obj;
        // True only when both key and value match.
        return (equals(this.key, entryStringString.key) && equals(this.value, entryStringString.value)) ? true : false;
    }

    /**
     * Both tags take a String, and any other object makes the cast throw ClassCastException. Other
     * tags are ignored.
     */
    public final EntryStringString fillTagValue(int i, Object obj) {
        switch (i) {
            case TAG_KEY:
                this.key = (String) obj;
                break;
            case TAG_VALUE:
                this.value = (String) obj;
                break;
        }
        return this;
    }

    public final int hashCode() {
        int i = 0;
        if (this.hashCode != 0) {
            i = this.hashCode;
        } else {
            // For key "a" and value "b" this gives 97 * 37 + 98 = 3687. A null field adds 0.
            i = ((this.key != null ? this.key.hashCode() : 0) * 37) + (this.value != null ? this.value.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }
}
