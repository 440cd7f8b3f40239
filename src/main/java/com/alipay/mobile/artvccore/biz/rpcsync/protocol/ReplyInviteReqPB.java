/*
 * Holds one invite-reply request as a Wire protobuf message with eight fields on tags 1 to 8:
 * seven string or id fields plus an INT32 reply. It can be built empty, copied, or filled by tag
 * number through fillTagValue. equals and hashCode cover all eight fields in tag order, and the
 * hash is cached in the hashCode field inherited from Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReplyInviteReqPB extends Message
{
    public static final Long DEFAULT_REQUESTID = 0L;
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_SUBBIZ = "";
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_INVITER = "";
    /**
     * reply defaults to an Integer 0 and is encoded as INT32. Nothing here assigns these defaults,
     * so fields stay null until set.
     */
    public static final Integer DEFAULT_REPLY = 0;
    public static final int TAG_REQUESTID = 1;
    public static final int TAG_BIZNAME = 2;
    public static final int TAG_SUBBIZ = 3;
    public static final int TAG_UID = 4;
    public static final int TAG_ROOMID = 5;
    public static final int TAG_SDKVERSION = 6;
    public static final int TAG_INVITER = 7;
    public static final int TAG_REPLY = 8;
    @ProtoField(tag = TAG_REQUESTID, type = Message.Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = TAG_BIZNAME, type = Message.Datatype.STRING)
    public String bizName;
    @ProtoField(tag = TAG_SUBBIZ, type = Message.Datatype.STRING)
    public String subBiz;
    @ProtoField(tag = TAG_UID, type = Message.Datatype.STRING)
    public String uid;
    @ProtoField(tag = TAG_ROOMID, type = Message.Datatype.STRING)
    public String roomId;
    @ProtoField(tag = TAG_SDKVERSION, type = Message.Datatype.STRING)
    public String sdkVersion;
    @ProtoField(tag = TAG_INVITER, type = Message.Datatype.STRING)
    public String inviter;
    @ProtoField(tag = TAG_REPLY, type = Message.Datatype.INT32)
    public Integer reply;

    public ReplyInviteReqPB()
    {
    }

    /**
     * Copies all eight references. A null src returns at once and leaves every field null.
     */
    public ReplyInviteReqPB(ReplyInviteReqPB src)
    {
        if (src == null)
        {
            return;
        } else
        {
            this.requestId = src.requestId;
            this.bizName = src.bizName;
            this.subBiz = src.subBiz;
            this.uid = src.uid;
            this.roomId = src.roomId;
            this.sdkVersion = src.sdkVersion;
            this.inviter = src.inviter;
            this.reply =  src.reply;
            return;
        }
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof ReplyInviteReqPB))
        {
            return false;
        } else
        {
            ReplyInviteReqPB other = (ReplyInviteReqPB) obj;
            // All eight fields must match under Message's two-argument equals, and comparison
            // stops at the first mismatch.
            return equals(this.requestId, other.requestId) && equals(this.bizName, other.bizName) &&
                    equals(this.subBiz, other.subBiz)
                    && equals(this.uid, other.uid) && equals(this.roomId, other.roomId)
                    && equals(this.sdkVersion, other.sdkVersion)
                    && equals(this.inviter, other.inviter) && equals(this.reply, other.reply);
        }
    }

    /**
     * Sets the field for tag and returns this. Tags other than 1 to 8 are ignored. TAG_REPLY needs
     * an Integer, TAG_REQUESTID a Long and the rest a String, or ClassCastException is thrown. For
     * example, fillTagValue(TAG_REPLY, 1) autoboxes 1 to Integer and sets reply, while the same
     * literal for TAG_REQUESTID fails the Long cast.
     */
    public ReplyInviteReqPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_REQUESTID:
                this.requestId = (Long) value;
                break;

            case TAG_BIZNAME:
                this.bizName = (String) value;
                break;

            case TAG_SUBBIZ:
                this.subBiz = (String) value;
                break;

            case TAG_UID:
                this.uid = (String) value;
                break;
            case TAG_ROOMID:
                this.roomId = (String) value;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) value;
                break;
            case TAG_INVITER:
                this.inviter = (String) value;
                break;
            case TAG_REPLY:
                this.reply = (Integer) value;
                break;
        }
        return this;
    }

    public int hashCode()
    {
        // A cached 0 counts as not computed, so a message whose hash is 0 is recomputed each time.
        int result = this.hashCode;
        if (result == 0)
        {
            // This uses the same 37-multiplier fold in tag order, with null as 0. With only reply
            // = 2 set, every earlier step is 0 and the result is 2.
            result = (this.requestId == null ? 0 : this.requestId.hashCode());
            result = result * 37 + (this.bizName == null ? 0 : this.bizName.hashCode());
            result = result * 37 + (this.subBiz == null ? 0 : this.subBiz.hashCode());
            result = result * 37 + (this.uid == null ? 0 : this.uid.hashCode());
            result = result * 37 + (this.roomId == null ? 0 : this.roomId.hashCode());
            result = result * 37 + (this.sdkVersion == null ? 0 : this.sdkVersion.hashCode());
            result = result * 37 + (this.inviter == null ? 0 : this.inviter.hashCode());
            result = result * 37 + (this.reply == null ? 0 : this.reply.hashCode());
            // Later calls reuse this value without reading the fields, so set the fields before
            // hashing.
            this.hashCode = result;
        }
        return result;
    }
}
