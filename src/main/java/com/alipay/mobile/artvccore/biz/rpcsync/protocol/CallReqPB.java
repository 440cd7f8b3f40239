/*
 * Carries the request for the call operation: caller and callee user info, business name, call
 * type, call mode and SDK version, as a Wire message with tags 1 to 6. The TAG_ constants match
 * the ProtoField tags one to one. fillTagValue switches on them to set a single field and return
 * this.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CallReqPB extends Message {

    public static final int TAG_CALLERINFO = 1;
    public static final int TAG_CALLEEINFO = 2;
    public static final int TAG_BIZNAME = 3;
    public static final int TAG_CALLTYPE = 4;
    public static final int TAG_CALLMODE = 5;
    public static final int TAG_SDKVERSION = 6;
    public static final String DEFAULT_BIZNAME = "";
    public static final Integer DEFAULT_CALLTYPE = 0;
    /**
     * DEFAULT_CALLMODE reuses DEFAULT_CALLTYPE, so both defaults are the same Integer 0. This
     * class assigns neither default to its fields.
     */
    public static final Integer DEFAULT_CALLMODE = DEFAULT_CALLTYPE;
    public static final String DEFAULT_SDKVERSION = "";

    @ProtoField(tag = 1)
    public UserInfoPB callerInfo;

    @ProtoField(tag = 2)
    public UserInfoPB calleeInfo;

    /**
     * 业务名称
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String bizName;

    /**
     * 呼叫类型
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer callType;

    /**
     * 呼叫模式
     */
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public Integer callMode;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String sdkVersion;

    public CallReqPB() {
    }

    /**
     * Both UserInfoPB references are shared with the source rather than duplicated, so a change
     * made to a nested user info through either object is seen by both.
     */
    public CallReqPB(CallReqPB other) {
        if (other == null) {
            return;
        }
        this.callerInfo = other.callerInfo;
        this.calleeInfo = other.calleeInfo;
        this.bizName = other.bizName;
        this.callType = other.callType;
        this.callMode = other.callMode;
        this.sdkVersion = other.sdkVersion;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof CallReqPB)) {
            return false;
        }
        CallReqPB other = (CallReqPB) object;
        // The two nested UserInfoPB fields are compared through that type's own equality, and the
        // four scalar fields are compared as values.
        return equals(callerInfo, other.callerInfo)
                && equals(calleeInfo, other.calleeInfo)
                && equals(bizName, other.bizName)
                && equals(callType, other.callType)
                && equals(callMode, other.callMode)
                && equals(sdkVersion, other.sdkVersion);
    }

    /**
     * callType and callMode must be passed as Integer, since a Long, for example, throws
     * ClassCastException. An unrecognized tag changes nothing.
     */
    public CallReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_CALLERINFO:
                this.callerInfo = (UserInfoPB) value;
                break;
            case TAG_CALLEEINFO:
                this.calleeInfo = (UserInfoPB) value;
                break;
            case TAG_BIZNAME:
                this.bizName = (String) value;
                break;
            case TAG_CALLTYPE:
                this.callType = (Integer) value;
                break;
            case TAG_CALLMODE:
                this.callMode = (Integer) value;
                break;
            case TAG_SDKVERSION:
                this.sdkVersion = (String) value;
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // cached in the inherited hashCode field; 0 means not yet computed
        int result = this.hashCode;
        // Example with only callType = 1: the three leading nulls give 0, callType gives 1,
        // callMode gives 37, and sdkVersion gives 37*37 = 1369. The int arithmetic may wrap on
        // large values, which only changes the hash.
        if (result == 0) {
            result = callerInfo != null ? callerInfo.hashCode() : 0;
            result = result * 37 + (calleeInfo != null ? calleeInfo.hashCode() : 0);
            result = result * 37 + (bizName != null ? bizName.hashCode() : 0);
            result = result * 37 + (callType != null ? callType.hashCode() : 0);
            result = result * 37 + (callMode != null ? callMode.hashCode() : 0);
            result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

}
