/*
 * Carries the request for callAck: room id, callee user info, callee status, whether turn server
 * information is wanted, and SDK version. It has the same shape as the other request messages
 * here: public nullable fields tagged 1 to 5, a copy constructor that shares references,
 * tag-driven setting through fillTagValue, and equality and a cached hash over all five fields.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CallAckReqPB extends Message {

    public static final String DEFAULT_ROOMID = "";
    public static final Integer DEFAULT_CALLEESTATUS = 0;
    /**
     * DEFAULT_NEEDTURNSERVER is false, but an unset needTurnServer stays null because no code here
     * assigns the default.
     */
    public static final Boolean DEFAULT_NEEDTURNSERVER = false;
    public static final String DEFAULT_SDKVERSION = "";
    public static final int TAG_ROOMID = 1;
    public static final int TAG_CALLEEINFO = 2;
    public static final int TAG_CALLEESTATUS = 3;
    public static final int TAG_NEEDTURNSERVER = 4;
    public static final int TAG_SDKVERSION = 5;

    /**
     * 房间号
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String roomId;

    @ProtoField(tag = 2)
    public UserInfoPB calleeInfo;

    /**
     * 被叫状态
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer calleeStatus;

    /**
     * 是否需要获取turn服务器信息
     */
    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public Boolean needTurnServer;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String sdkVersion;

    public CallAckReqPB() {
    }

    public CallAckReqPB(CallAckReqPB other) {
        if (other == null) {
            return;
        }
        this.roomId = other.roomId;
        this.calleeInfo = other.calleeInfo;
        this.calleeStatus = other.calleeStatus;
        this.needTurnServer = other.needTurnServer;
        this.sdkVersion = other.sdkVersion;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof CallAckReqPB)) {
            return false;
        }
        CallAckReqPB other = (CallAckReqPB) object;
        return equals(roomId, other.roomId)
                && equals(calleeInfo, other.calleeInfo)
                && equals(calleeStatus, other.calleeStatus)
                && equals(needTurnServer, other.needTurnServer)
                && equals(sdkVersion, other.sdkVersion);
    }

    /**
     * Each case casts value to its field's type. A primitive boolean for TAG_NEEDTURNSERVER works
     * through autoboxing, while a String there throws ClassCastException.
     */
    public CallAckReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ROOMID:
                this.roomId = (String) value;
                break;
            case TAG_CALLEEINFO:
                this.calleeInfo = (UserInfoPB) value;
                break;
            case TAG_CALLEESTATUS:
                this.calleeStatus = (Integer) value;
                break;
            case TAG_NEEDTURNSERVER:
                this.needTurnServer = (Boolean) value;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) value;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Set fields before the first hashCode call, because later assignments, including through
     * fillTagValue, leave the cached value unchanged.
     */
    @Override
    public int hashCode() {
        // cached in the inherited hashCode field; 0 means not yet computed
        int result = this.hashCode;
        // Example with only needTurnServer = true: Boolean.TRUE hashes to 1231, so the steps give
        // 0, 0, 0, 1231, then 1231*37 = 45547. With every field null the result is 0, so nothing
        // sticks in the cache and the hash is recomputed on each call.
        if (result == 0) {
            result = roomId != null ? roomId.hashCode() : 0;
            result = result * 37 + (calleeInfo != null ? calleeInfo.hashCode() : 0);
            result = result * 37 + (calleeStatus != null ? calleeStatus.hashCode() : 0);
            result = result * 37 + (needTurnServer != null ? needTurnServer.hashCode() : 0);
            result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

}
