/*
 * Holds a four-field reply request as a Wire protobuf message: roomId, uid, an INT32 replyType and
 * sdkVersion on tags 1 to 4. Fields are set directly, set by tag through fillTagValue, or copied
 * with the copy constructor. equals and hashCode cover all four fields, and the hash is cached in
 * the field inherited from Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReplyReqPB extends Message
{
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_UID = "";
    public static final Integer DEFAULT_REPLYTYPE = 0;
    public static final String DEFAULT_SDKVERSION = "";
    public static final int TAG_ROOMID = 1;
    public static final int TAG_UID = 2;
    public static final int TAG_REPLYTYPE = 3;
    public static final int TAG_SDKVERSION = 4;
    @ProtoField(tag = TAG_ROOMID, type = Message.Datatype.STRING)
    public String roomId;
    @ProtoField(tag = TAG_UID, type = Message.Datatype.STRING)
    public String uid;
    @ProtoField(tag = TAG_REPLYTYPE, type = Message.Datatype.INT32)
    public Integer replyType;
    @ProtoField(tag = TAG_SDKVERSION, type = Message.Datatype.STRING)
    public String sdkVersion;

    public ReplyReqPB()
    {
    }

    /**
     * A null src leaves all four fields null. Otherwise the references are copied as they are.
     */
    public ReplyReqPB(ReplyReqPB src)
    {
        if (src == null)
        {
            return;
        } else
        {
            this.roomId = src.roomId;
            this.uid = src.uid;
            this.replyType = src.replyType;
            this.sdkVersion = src.sdkVersion;
            return;
        }
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof ReplyReqPB))
        {
            return false;
        } else
        {
            ReplyReqPB other = (ReplyReqPB) obj;
            // sdkVersion is compared before replyType, out of tag order. The result does not
            // change, because all four fields must match.
            return equals(this.roomId, other.roomId) && equals(this.uid, other.uid) &&
                    equals(this.sdkVersion, other.sdkVersion)
                    && equals(this.replyType, other.replyType);
        }
    }

    /**
     * The cases are not in tag order, which a switch does not need. Unknown tags are ignored, a
     * wrong value type throws ClassCastException, and this is returned for chaining.
     */
    public ReplyReqPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_ROOMID:
                this.roomId = (String) value;
                break;
            case TAG_UID:
                this.uid = (String) value;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) value;
                break;
            case TAG_REPLYTYPE:
                this.replyType = (Integer) value;
                break;
        }
        return this;
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // With only replyType = 1 set, the result goes 0, then 0, then 1, then 1 * 37 + 0 =
            // 37. A result of 0 is not cached in effect, since 0 means not computed.
            result = (this.roomId == null ? 0 : this.roomId.hashCode());
            result = result * 37 + (this.uid == null ? 0 : this.uid.hashCode());
            result = result * 37 + (this.replyType == null ? 0 : this.replyType.hashCode());
            result = result * 37 + (this.sdkVersion == null ? 0 : this.sdkVersion.hashCode());
            this.hashCode = result;
        }
        return result;
    }
}
