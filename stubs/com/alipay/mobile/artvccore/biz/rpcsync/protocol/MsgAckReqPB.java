// Stand-in for the RTC signalling's message-ack request (a wire message), with the tags the code fills.
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Objects;

public final class MsgAckReqPB extends Message {
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public Long requestId;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String bizName;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String subBizName;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String uid;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String roomId;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String token;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String sdkVersion;
    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public Long msgId;
    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public Integer type;
    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String location;
    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String device;

    public MsgAckReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case 1: requestId = value == null ? null : ((Number) value).longValue(); break;
            case 2: bizName = (String) value; break;
            case 3: subBizName = (String) value; break;
            case 4: uid = (String) value; break;
            case 5: roomId = (String) value; break;
            case 6: token = (String) value; break;
            case 7: sdkVersion = (String) value; break;
            case 8: msgId = value == null ? null : ((Number) value).longValue(); break;
            case 9: type = value == null ? null : ((Number) value).intValue(); break;
            case 10: location = (String) value; break;
            case 11: device = (String) value; break;
            default: break;
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MsgAckReqPB)) return false;
        MsgAckReqPB other = (MsgAckReqPB) o;
        return equals(requestId, other.requestId) && equals(roomId, other.roomId) && equals(msgId, other.msgId)
                && equals(type, other.type) && equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestId, roomId, msgId, type, uid);
    }
}
