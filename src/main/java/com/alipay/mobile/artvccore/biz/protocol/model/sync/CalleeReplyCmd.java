/*
 * Carries the callee's answer: the room, the replying uid and a nullable reply type. init fixes
 * opcmd to the CALLEE_REPLY code.
 */
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.biz.protocol.enums.SyncCmd;

public class CalleeReplyCmd extends AbstractCmd {

    /**
     * 房间号
     */
    private String roomId;
    /**
     * 用户UID
     */
    private String replyUid;
    /**
     * 是否接听
     */
    private Integer replyType;

    /**
     * Returns the raw code. RoomEnums.ReplyType.fromVal can turn it, null included, into ACCEPT
     * for 1, REFUSE for 2, or UNKNOWN.
     */
    public Integer getReplyType() {
        return replyType;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    protected void init() {
        setOpcmd(SyncCmd.CALLEE_REPLY.getCode());
    }

    public void setReplyType(Integer replyType) {
        this.replyType = replyType;
    }

    public void setReplyUid(String replyUid) {
        this.replyUid = replyUid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        // Shows replyUid from index 11 on, so a 15-character uid shows its last 4 characters,
        // while null or empty prints "null". A non-empty uid needs at least 11 characters for
        // substring to succeed.
        return "CalleeReplyCmd{" +
                "roomId='" + roomId + '\'' +
                ", replyUid='" + (TextUtils.isEmpty(replyUid) ? "null" : replyUid.substring(11)) + '\'' +
                ", replyType=" + replyType +
                '}';
    }
}
