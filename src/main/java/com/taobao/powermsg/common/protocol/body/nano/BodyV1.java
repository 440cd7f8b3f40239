/*
 * Defines protobuf-nano message classes for message body payloads: a message with sender,
 * receiver, timestamp and tags, a counter map, a command, a pull request, a subscription, a
 * point-to-point trace, a monitor record and a report. Each class keeps its fields public and
 * resets them to protobuf defaults in clear(). Each serializes by pairing computeSerializedSize
 * with writeTo, which skip the same default-valued fields so the computed size matches the bytes
 * written. Parsing goes through parseFrom, which builds a fresh instance and runs mergeFrom's tag
 * loop until the input ends. Unknown tags are skipped, so they do not survive a parse and rewrite
 * cycle.
 */
package com.taobao.powermsg.common.protocol.body.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * powermsg 核心body
 */
public interface BodyV1 {
    //msg
    final class Msg extends MessageNano {
        /**
         * Msg serializes from as field 2, to as 3, timestamp as 4, sendFullTags as 5 and sendTags
         * as repeated field 6; no field 1 is read or written. The shared zero-length array is
         * built lazily by emptyArray() and is volatile so other threads see the fully built array
         * after the double-checked lock.
         */
        public static volatile Msg[] _emptyArray;
        public String from;
        public String to;

        /**
         * Written as a plain int64 varint, so a negative value takes ten bytes on the wire; zero
         * counts as absent and is not written.
         */
        public long timestamp;

        /**
         * Only written when true, since false is the default; a reader that sees no field 5 gets
         * false.
         */
        public boolean sendFullTags;
        /**
         * clear() sets this to the shared empty array, but callers may set it to null or include
         * null elements; both are skipped when sizing and writing.
         */
        public String[] sendTags;

        public Msg() {
            // Calling clear() here makes every string start as the empty string rather than null,
            // which the equals checks in sizing and writing depend on.
            clear();
        }

        public static Msg[] emptyArray() {
            // The outer check avoids taking the library-wide lock once the array exists; the inner
            // check stops two threads that both saw null from creating separate arrays.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Msg[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Returns this so an instance can be reset and reused in one expression, e.g.
         * msg.clear().mergeFrom(input) for a clean reparse, since mergeFrom alone keeps old
         * values.
         */
        public Msg clear() {
            from = "";
            to = "";
            timestamp = 0;

            sendFullTags = false;
            sendTags = WireFormatNano.EMPTY_STRING_ARRAY;

            // Marks the cached size as unknown so the next size query recomputes it from the reset
            // fields; without it a size computed for earlier contents could be reused.
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            // Adds each field only under the same condition writeTo uses to emit it; a change to
            // one method must be mirrored in the other or the buffer size will not match the bytes
            // written.
            int size = super.computeSerializedSize();
            // from must not be null: equals is called on it, so a null here throws
            // NullPointerException, and the same holds in writeTo.
            if (!from.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, from);
            }
            if (!to.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, to);
            }
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
            }
            if (sendFullTags) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, sendFullTags);
            }
            if (sendTags != null && sendTags.length > 0) {
                // Counts only non-null elements, because writeTo skips nulls. For ["a", null,
                // "bc"], dataCount is 2 and dataSize is 2 + 3 = 5 (one length byte plus the
                // characters each), giving 7 bytes in all.
                int dataCount = 0;
                int dataSize = 0;
                for(int i = 0, l = sendTags.length; i < l; i++) {
                    String element = sendTags[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // one tag byte per non-null element
                size += dataCount;
            }
            // This is the number of bytes writeTo will emit; getSerializedSize stores it in
            // cachedSize.
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!from.equals("")) {
                output.writeString(2, from);
            }
            if (!to.equals("")) {
                output.writeString(3, to);
            }
            if (timestamp != 0) {
                output.writeInt64(4, timestamp);
            }
            if (sendFullTags) {
                output.writeBool(5, sendFullTags);
            }
            // Each element is written as its own field-6 entry, not packed, so the array order is
            // kept on the wire.
            if (sendTags != null && sendTags.length > 0) {
                for(int i = 0, l = sendTags.length; i < l; i++){
                    String element = sendTags[i];
                    if (element != null) {
                        output.writeString(6, element);
                    }
                }
            }
            // Runs after the declared fields, so anything the base class writes follows them.
            super.writeTo(output);
        }

        /**
         * Merges into the current state rather than replacing it: scalar fields present in the
         * input overwrite, sendTags appends, and absent fields keep their values.
         */
        @Override
        public Msg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is field number * 8 + wire type, so 18 is field 2 length-delimited, 32 is
                // field 4 varint and 50 is field 6 length-delimited; zero means the input is
                // exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Any tag not listed lands here and its value is skipped; a false result
                        // means an end-group tag was read, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 18: {
                        // A repeated occurrence of a single-valued field overwrites the earlier
                        // one, so the last value in the input wins.
                        from = input.readString();
                        break;
                    }
                    case 26: {
                        to = input.readString();
                        break;
                    }
                    case 32: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 40: {
                        sendFullTags = input.readBool();
                        break;
                    }
                    case 50: {
                        // Counts how many field-6 entries sit back to back from the current
                        // position, then rewinds, so the array is grown once for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i;
                        // Parsed values append to any tags already present, so merging twice keeps
                        // the earlier tags.
                        if (null == sendTags) {
                            i = 0;
                        }
                        else {
                            i = sendTags.length;
                        }
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(sendTags, 0, newArray, 0, i);
                        }
                        // Reads all but the last entry of the run and consumes the following
                        // field-6 tag after each; the last is read below without a tag read so the
                        // next loop pass sees whatever tag follows. Example: 2 existing tags and a
                        // run of 3 give a length-5 array; the copy fills slots 0-1, the loop fills
                        // 2-3 and slot 4 is read after it.
                        for(; i < newArray.length - 1; ++i) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        sendTags = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * A fresh Msg means every field absent from the input keeps the default set by clear();
         * reading stops at end of input or an end-group tag.
         */
        public static Msg parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Msg().mergeFrom(input);
        }

        /**
         * Reads the whole array; malformed bytes surface as InvalidProtocolBufferNanoException
         * rather than a plain IOException.
         */
        public static Msg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Msg(), data);
        }
    }

    //计数
    final class Count extends MessageNano {
        /**
         * Count holds a single map as field 1 from string keys to double values, each entry sent
         * as its own length-delimited record.
         */
        public static volatile Count[] _emptyArray;

        /**
         * Null means no entries: clear() sets it to null and mergeFrom creates it on the first
         * entry through the library map factory. Entries merge into an existing map, so a key seen
         * twice keeps the last value read.
         */
        public Map<String, Double> expression;

        public Count() {
            clear();
        }

        public static Count[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Count[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Count clear() {
            expression = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Nothing is written for a null map; 9 and 1 are the library's string and double type
            // codes for key and value.
            if (expression == null) {
            }
            else {
                InternalNano.serializeMapField(output, expression, 1, 9, 1);
            }
            super.writeTo(output);
        }

        @Override
        public Count mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Fetched once per call and used only when the map still has to be created.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10:
                        // Tag 10 is field 1 length-delimited, one map entry each; inside the entry
                        // 10 is the key tag and 17 the value tag, field 2 with 64-bit wire type
                        // for the double.
                        expression = InternalNano.mergeMapEntry(input, expression, mapFactory, 9, 1, null, 10, 17);
                        break;
                    case 0:
                        return this;
                }
            }
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must match writeTo: both skip a null map and use the same field number and type
            // codes.
            if (expression == null) {
            }
            else {
                size += InternalNano.computeMapFieldSize(expression, 1, 9, 1);
            }
            return size;
        }

        public static Count parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Count().mergeFrom(input);
        }

        public static Count parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Count(), data);
        }
    }

    //command
    final class Command extends MessageNano {
        /**
         * Command carries four int32 fields numbered 2 to 5 and a string-to-string map ext as
         * field 6.
         */
        public static volatile Command[] _emptyArray;

        /**
         * Like each int32 field in this class, a negative value is sign-extended on the wire and
         * costs ten bytes; zero is not sent.
         */
        public int permission;
        public int periodTime;
        public int type;

        public int subType;

        //扩展字段
        public Map<String, String> ext;

        public Command() {
            clear();
        }

        public static Command[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Command[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Command clear() {
            permission = 0;
            periodTime = 0;
            type = 0;
            subType = 0;
            // ext resets to null rather than an empty map, so code reading it must handle null.
            ext = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (permission != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, permission);
            }
            if (periodTime != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, periodTime);
            }
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, type);
            }
            if (subType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, subType);
            }
            // Key and value both use type code 9, the library's string code, here and in writeTo
            // alike.
            if (ext == null) {
            }
            else {
                size += InternalNano.computeMapFieldSize(ext, 6, 9, 9);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (permission != 0) {
                output.writeInt32(2, permission);
            }
            if (periodTime != 0) {
                output.writeInt32(3, periodTime);
            }
            if (type != 0) {
                output.writeInt32(4, type);
            }
            if (subType != 0) {
                output.writeInt32(5, subType);
            }
            if (ext == null) {
            } else {
                InternalNano.serializeMapField(output, ext, 6, 9, 9);
            }
            super.writeTo(output);
        }

        @Override
        public Command mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 16: {
                        permission = input.readInt32();
                        break;
                    }
                    case 24: {
                        periodTime = input.readInt32();
                        break;
                    }
                    case 32: {
                        type = input.readInt32();
                        break;
                    }
                    case 40: {
                        subType = input.readInt32();
                        break;
                    }
                    case 50: {
                        // Tag 50 is field 6 length-delimited; inside each entry 10 is the key tag
                        // and 18 the value tag, both strings. Entries add to any map already
                        // present.
                        ext = InternalNano.mergeMapEntry(input, ext, mapFactory, 9, 9, null, 10, 18);
                        break;
                    }
                }
            }
        }

        public static Command parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Command().mergeFrom(input);
        }

        public static Command parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Command(), data);
        }
    }

    //拉取
    final class Request extends MessageNano {
        /**
         * Request sends index as int64 field 1, pageSize and role as int32 fields 2 and 3 and
         * bizTag as string field 4.
         */
        public static volatile Request[] _emptyArray;
        public long index;
        public int pageSize;
        public int role;
        /**
         * Must stay non-null: writeTo and computeSerializedSize call equals on it.
         */
        public String bizTag; //业务标记

        public Request() {
            clear();
        }

        public static Request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Request clear() {
            index = 0;
            pageSize = 0;
            role = 0;
            bizTag = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in ascending number order; mergeFrom accepts them in any order.
            if (index != 0) {
                output.writeInt64(1, index);
            }
            if (pageSize != 0) {
                output.writeInt32(2, pageSize);
            }
            if (role != 0) {
                output.writeInt32(3, role);
            }
            if (!bizTag.equals("")) {
                output.writeString(4, bizTag);
            }
            super.writeTo(output);
        }

        @Override
        public Request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 varint; 16, 24 and 34 follow as fields 2, 3 and 4, the last
                    // length-delimited.
                    case 8: {
                        index = input.readInt64();
                        break;
                    }
                    case 16: {
                        pageSize = input.readInt32();
                        break;
                    }
                    case 24: {
                        role = input.readInt32();
                        break;
                    }
                    case 34 : {
                        bizTag = input.readString();
                        break;
                    }
                }
            }
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (index != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, index);
            }
            if (pageSize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, pageSize);
            }
            if (role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, role);
            }
            if (!bizTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, bizTag);
            }
            return size;
        }

        public static Request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Request().mergeFrom(input);
        }

        public static Request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Request(), data);
        }
    }

    //订阅
    final class Subscribe extends MessageNano {
        /**
         * Subscribe carries from, role, bizTag, period, ext and timestamp as fields 1 to 6; ext
         * here is a single string, unlike the map in Command.
         */
        public static volatile Subscribe[] _emptyArray;

        public String from;
        public int role;
        public String bizTag; //业务标识
        public int period;

        public String ext;

        public long timestamp;

        public Subscribe() {
            clear();
        }

        public static Subscribe[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Subscribe[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Strings reset to the empty string, not null, which the equals guards in writeTo and
         * computeSerializedSize require.
         */
        public Subscribe clear() {
            from = "";
            role = 0;
            bizTag = "";
            period = 0;

            ext = "";
            timestamp = 0;

            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!from.equals("")) {
                output.writeString(1, from);
            }
            if (role != 0) {
                output.writeInt32(2, role);
            }
            if (!bizTag.equals("")) {
                output.writeString(3, bizTag);
            }
            if (period != 0) {
                output.writeInt32(4, period);
            }
            if (!ext.equals("")) {
                output.writeString(5, ext);
            }
            if (timestamp != 0) {
                output.writeInt64(6, timestamp);
            }
            super.writeTo(output);
        }

        @Override
        public Subscribe mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        from = input.readString();
                        break;
                    }
                    case 16: {
                        role = input.readInt32();
                        break;
                    }
                    case 26: {
                        bizTag = input.readString();
                        break;
                    }
                    case 32: {
                        period = input.readInt32();
                        break;
                    }
                    case 42: {
                        ext = input.readString();
                        break;
                    }
                    // Tag 48 is field 6 varint for the int64 timestamp; a value of zero cannot be
                    // told apart from an absent one.
                    case 48: {
                        timestamp = input.readInt64();
                        break;
                    }
                }
            }
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!from.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, from);
            }

            if (role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, role);
            }
            if (!bizTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, bizTag);
            }
            if (period != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, period);
            }
            if (!ext.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, ext);
            }
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, timestamp);
            }
            return size;
        }

        public static Subscribe parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Subscribe().mergeFrom(input);
        }

        public static Subscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Subscribe(), data);
        }
    }

    //p2p
    final class P2p extends MessageNano {
        /**
         * P2p holds only traceId as string field 1; an empty traceId adds no field bytes to the
         * output.
         */
        public static volatile P2p[] _emptyArray;
        public String traceId;

        public P2p() {
            clear();
        }

        public static P2p[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new P2p[0];
                    }
                }
            }
            return _emptyArray;
        }

        public P2p clear() {
            traceId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!traceId.equals("")) {
                output.writeString(1, traceId);
            }
            super.writeTo(output);
        }

        @Override
        public P2p mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1 length-delimited; a later occurrence replaces an earlier
                    // one.
                    case 10: {
                        traceId = input.readString();
                        break;
                    }
                }
            }
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!traceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, traceId);
            }
            return size;
        }

        public static P2p parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new P2p().mergeFrom(input);
        }

        public static P2p parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new P2p(), data);
        }
    }

    //监控
    final class Monitor extends MessageNano {
        /**
         * Monitor puts sdkVersion on field 1 and data on field 2, the reverse of their declaration
         * order; the tag numbers, not field order, decide the wire layout.
         */
        public static volatile Monitor[] _emptyArray;
        public String data;
        public String sdkVersion;

        public Monitor() {
            clear();
        }

        public static Monitor[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Monitor[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Monitor clear() {
            sdkVersion = "";
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!sdkVersion.equals("")) {
                output.writeString(1, sdkVersion);
            }
            if (!data.equals("")) {
                output.writeString(2, data);
            }
            super.writeTo(output);
        }

        @Override
        public Monitor mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 fills sdkVersion and tag 18 fills data, matching the numbers writeTo
                    // and computeSerializedSize use.
                    case 10: {
                        sdkVersion = input.readString();
                        break;
                    }
                    case 18: {
                        data = input.readString();
                        break;
                    }
                }
            }
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, sdkVersion);
            }
            if (!data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, data);
            }
            return size;
        }

        public static Monitor parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Monitor().mergeFrom(input);
        }

        public static Monitor parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Monitor(), data);
        }
    }

    /**
     * Report sends bizTag, preSubType, source, timestamp and ext as fields 1 to 5, with timestamp
     * as int64 and ext as a plain string.
     */
    final class Report extends MessageNano {
        public static volatile Report[] _emptyArray;
        public String bizTag;
        public int preSubType;
        public int source;
        public long timestamp;
        public String ext;

        public Report() {
            clear();
        }

        public static Report[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Report[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Report clear() {
            bizTag = "";
            preSubType = 0;
            source = 0;
            timestamp = 0;
            ext = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!bizTag.equals("")) {
                output.writeString(1, bizTag);
            }
            if (preSubType != 0) {
                output.writeInt32(2, preSubType);
            }
            if (source != 0) {
                output.writeInt32(3, source);
            }
            if (timestamp != 0) {
                output.writeInt64(4, timestamp);
            }
            if (!ext.equals("")) {
                output.writeString(5, ext);
            }
            super.writeTo(output);
        }

        @Override
        public Report mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        bizTag = input.readString();
                        break;
                    }
                    case 16: {
                        preSubType = input.readInt32();
                        break;
                    }
                    case 24: {
                        source = input.readInt32();
                        break;
                    }
                    case 32: {
                        timestamp = input.readInt64();
                        break;
                    }
                    // Tag 42 is field 5 length-delimited; an entry with number 5 but another wire
                    // type does not match and falls to the default branch, where it is skipped.
                    case 42:{
                        ext = input.readString();
                        break;
                    }
                }
            }
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!bizTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, bizTag);
            }
            if (preSubType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, preSubType);
            }
            if (source != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, source);
            }
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
            }
            if (!ext.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, ext);
            }
            return size;
        }

        /**
         * As with the other classes, fields missing from the input keep the defaults set by the
         * constructor's clear().
         */
        public static Report parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Report().mergeFrom(input);
        }

        public static Report parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Report(), data);
        }
    }
}
