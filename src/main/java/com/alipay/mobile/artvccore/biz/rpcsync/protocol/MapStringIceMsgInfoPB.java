/*
 * Represents a string-keyed map of ICE message info as a Wire protobuf message holding one
 * repeated list of EntryStringIceMsgInfoPB entries. The copy constructor and fillTagValue pass the
 * list through the base class's list helpers. equals and hashCode depend only on that list, and
 * the hash is cached after its first computation.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MapStringIceMsgInfoPB extends Message {

    public static final List<EntryStringIceMsgInfoPB> DEFAULT_ENTRIES = Collections.emptyList();
    public static final int TAG_ENTRIES = 1;

    @ProtoField(
        label = Label.REPEATED,
        tag = TAG_ENTRIES
    )
    public List<EntryStringIceMsgInfoPB> entries;

    public MapStringIceMsgInfoPB() {
    }

    public MapStringIceMsgInfoPB(MapStringIceMsgInfoPB msg) {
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
        if (!(obj instanceof MapStringIceMsgInfoPB)) {
            return false;
        }
        MapStringIceMsgInfoPB other = (MapStringIceMsgInfoPB) obj;
        return equals(this.entries, other.entries);
    }

    public MapStringIceMsgInfoPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ENTRIES:
                // Tag 1 is the only tag handled; any other tag returns this unchanged. The
                // unchecked cast lets a list of the wrong element type through until one of its
                // elements is used.
                entries = immutableCopyOf((List<EntryStringIceMsgInfoPB>) value);
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list contributes 1, the same as the hash of an empty list. Because
            // List.hashCode depends on element order, the same entries in a different order
            // usually give a different hash.
            result = entries != null ? entries.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }
}
