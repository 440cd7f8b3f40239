/*
 * Holds one quality-log request as a Wire protobuf message whose twelve public fields are bound to
 * wire tags 1 to 12 by their @ProtoField annotations. A caller can set fields directly, set one by
 * tag number through fillTagValue, or copy another instance with the copy constructor. equals and
 * hashCode both cover all twelve fields, including the three deprecated ones. hashCode caches its
 * result in the hashCode field inherited from Message, so fields should be set before the message
 * is hashed.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * this is a protobuf message about av quality
 */
public final class QualityLogReqPB extends Message
{

    /**
     * Nothing in this class assigns these defaults to the fields, so every field starts as null.
     */
    public static final Boolean DEFAULT_ISCALLER = false;
    public static final Long DEFAULT_STARTTS = 0L;
    /**
     * Reuses the 0L of DEFAULT_STARTTS, so both defaults are zero.
     */
    public static final Long DEFAULT_REQUESTID = DEFAULT_STARTTS;
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_STATISTICS = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_BIZNAME= "";
    public static final String DEFAULT_SUBBIZ= "";
    public static final String DEFAULT_SESSIONID= "";
    public static final String DEFAULT_REPORT= "";
    /**
     * fillTagValue switches on these constants while the annotations below carry their own literal
     * tags, so a changed number must be changed in both places; roomId is 1 and uid is 2 even
     * though they are declared last.
     */
    public static final int TAG_ISCALLER = 3;
    public static final int TAG_STARTTS = 4;
    public static final int TAG_STATISTICS = 5;
    public static final int TAG_TOKEN = 6;
    public static final int TAG_SDKVERSION = 7;
    public static final int TAG_REQUESTID = 8;
    public static final int TAG_BIZNAME = 9;
    public static final int TAG_SUBBIZ = 10;
    public static final int TAG_SESSIONID = 11;
    public static final int TAG_REPORT = 12;
    public static final int TAG_UID = 2;
    public static final int TAG_ROOMID = 1;
    /**
     * The deprecated fields keep tags 3 to 5 and still take part in copying, equality and hashing.
     */
    @Deprecated
    @ProtoField(deprecated = true, tag = 3, type = Message.Datatype.BOOL)
    public Boolean isCaller;
    @Deprecated
    @ProtoField(deprecated = true, tag = 4, type = Message.Datatype.INT64)
    public Long startTs;
    @Deprecated
    @ProtoField(deprecated = true, tag = 5, type = Message.Datatype.STRING)
    public String statistics;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String token;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String sdkVersion;
    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String uid;
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String bizName;
    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String subBiz;
    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String sessionId;
    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String report;
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String roomId;

    public QualityLogReqPB()
    {
    }

    /**
     * Copies every field reference, deprecated ones included. A null src leaves all fields null,
     * as the empty constructor does.
     */
    public QualityLogReqPB(QualityLogReqPB src)
    {
        if (src == null)
        {
            return;
        } else
        {
            roomId = src.roomId;
            uid = src.uid;
            isCaller = src.isCaller;
            startTs = src.startTs;
            statistics = src.statistics;
            token = src.token;
            sdkVersion = src.sdkVersion;
            requestId = src.requestId;
            bizName = src.bizName;
            subBiz = src.subBiz;
            sessionId = src.sessionId;
            report = src.report;
            return;
        }
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof QualityLogReqPB))
        {
            return false;
        } else
        {
            QualityLogReqPB other = (QualityLogReqPB) obj;
            // Uses the two-argument equals inherited from Message, one field at a time, and stops
            // at the first mismatch.
            return equals(roomId, other.roomId) && equals(uid, other.uid) && equals(isCaller, other.isCaller) && equals(startTs, other.startTs) && equals(statistics, other.statistics) && equals(token, other.token) && equals(sdkVersion, other.sdkVersion) && equals(requestId, other.requestId) && equals(bizName, other.bizName) && equals(subBiz, other.subBiz) && equals(sessionId, other.sessionId) && equals(report, other.report);
        }
    }

    /**
     * Sets the one field whose tag matches and returns this, so calls can be chained, as in
     * fillTagValue(TAG_ROOMID, "r1").fillTagValue(TAG_UID, "u1"). An unknown tag such as 13
     * changes nothing, and a null value clears the field. A value of the wrong type, such as an
     * Integer for TAG_STARTTS, throws ClassCastException.
     */
    public QualityLogReqPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_ROOMID:
                roomId = (String) value;
                break;

            case TAG_UID:
                uid = (String) value;
                break;

            case TAG_ISCALLER:
                isCaller = (Boolean) value;
                break;

            case TAG_STARTTS:
                startTs = (Long) value;
                break;

            case TAG_STATISTICS:
                statistics = (String) value;
                break;

            case TAG_TOKEN:
                token = (String) value;
                break;

            case TAG_SDKVERSION:
                sdkVersion = (String) value;
                break;

            case TAG_REQUESTID:
                requestId = (Long) value;
                break;

            case TAG_BIZNAME:
                bizName = (String) value;
                break;

            case TAG_SUBBIZ:
                subBiz = (String) value;
                break;

            case TAG_SESSIONID:
                sessionId = (String) value;
                break;

            case TAG_REPORT:
                report = (String) value;
                break;
        }
        return this;
    }

    public int hashCode()
    {
        // A stored 0 means the hash has not been computed, so a message whose hash really is 0,
        // such as an empty one, is recomputed on every call.
        int result = hashCode;
        if (result == 0)
        {
            // Folds the fields in tag order as result * 37 + fieldHash and counts null as 0. With
            // only report set, every earlier step stays 0 and the result is report.hashCode(). The
            // int arithmetic may overflow.
            result = (roomId == null ? 0 : roomId.hashCode());
            result = result * 37 + (uid == null ? 0 : uid.hashCode());
            result = result * 37 + (isCaller == null ? 0 : isCaller.hashCode());
            result = result * 37 + (startTs == null ? 0 : startTs.hashCode());
            result = result * 37 + (statistics == null ? 0 : statistics.hashCode());
            result = result * 37 + (token == null ? 0 : token.hashCode());
            result = result * 37 + (sdkVersion == null ? 0 : sdkVersion.hashCode());
            result = result * 37 + (requestId == null ? 0 : requestId.hashCode());
            result = result * 37 + (bizName == null ? 0 : bizName.hashCode());
            result = result * 37 + (subBiz == null ? 0 : subBiz.hashCode());
            result = result * 37 + (sessionId == null ? 0 : sessionId.hashCode());
            result = result * 37 + (report == null ? 0 : report.hashCode());
            // Later calls return this cached value without reading the fields again, so a field
            // set afterwards does not change the hash.
            hashCode = result;
        }
        return result;
    }
}
