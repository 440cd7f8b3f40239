/*
 * Represents a map from string to string as a Wire protobuf message holding a repeated list of
 * EntryStringString entries under tag 1. Copying and filling by tag route the list through the
 * base class's list helpers. equals and hashCode look only at that list, and the hash is cached
 * once computed.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MapStringString extends Message {

    public static final List<EntryStringString> DEFAULT_ENTRIES = Collections.emptyList();
    public static final int TAG_ENTRIES = 1;

    @ProtoField(
        label = Label.REPEATED,
        tag = TAG_ENTRIES
    )
    public List<EntryStringString> entries;

    public MapStringString() {
    }

    public MapStringString(MapStringString msg) {
        if (msg == null) {
            return;
        }
        this.entries = copyOf(msg.entries);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapStringString)) {
            return false;
        }
        MapStringString other = (MapStringString) obj;
        return equals(this.entries, other.entries);
    }

    public MapStringString fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ENTRIES:
                // Tags other than 1 are ignored and this is returned. The unchecked cast accepts
                // any List, so a wrong element type only fails when an entry is used.
                entries = immutableCopyOf((List<EntryStringString>) value);
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list hashes to 1, the same as an empty one. Order-sensitive List.hashCode
            // means reordered entries usually hash differently.
            result = entries != null ? entries.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }
}
