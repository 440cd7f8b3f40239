/*
 * Represents a string-keyed map of ICE server info as a Wire protobuf message whose only field is
 * a repeated list of EntryStringIceServerInfoPB entries. The copy constructor and fillTagValue
 * both pass that list through the base class's list helpers. equals and hashCode are computed from
 * the list alone, and the hash is cached in the inherited hashCode field.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MapStringIceServerInfoPB extends Message {

    public static final List<EntryStringIceServerInfoPB> DEFAULT_ENTRIES = Collections.emptyList();
    public static final int TAG_ENTRIES = 1;

    @ProtoField(
        label = Label.REPEATED,
        tag = TAG_ENTRIES
    )
    public List<EntryStringIceServerInfoPB> entries;

    public MapStringIceServerInfoPB() {
    }

    public MapStringIceServerInfoPB(MapStringIceServerInfoPB msg) {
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
        if (!(obj instanceof MapStringIceServerInfoPB)) {
            return false;
        }
        MapStringIceServerInfoPB other = (MapStringIceServerInfoPB) obj;
        return equals(this.entries, other.entries);
    }

    public MapStringIceServerInfoPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ENTRIES:
                // Only tag 1 sets anything, and any other tag leaves the entries untouched. The
                // unchecked cast defers type errors until an element is read as
                // EntryStringIceServerInfoPB.
                entries = immutableCopyOf((List<EntryStringIceServerInfoPB>) value);
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Null gives 1, which matches an empty list's hash. The value follows List.hashCode,
            // so entry order affects it, and after the first call it stays cached even if entries
            // is replaced.
            result = entries != null ? entries.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }
}
