/*
 * Carries a call-exit command naming the room and the leaving uid. init fixes opcmd to the
 * EXIT_CALL code.
 */
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.biz.protocol.enums.SyncCmd;

public class ExitCallCmd extends AbstractCmd {

    /**
     * 房间号
     */
    private String roomId;
    /**
     * 退出人UID
     */
    private String uid;

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    @Override
    protected void init() {
        setOpcmd(SyncCmd.EXIT_CALL.getCode());
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Labels uid as peerId and prints it only from index 11 on, so the uid needs at least 11
        // characters. It prints "null" when uid is null or empty.
        return "ExitCallCmd{" +
                "peerId='" + (TextUtils.isEmpty(uid) ? "null" : uid.substring(11)) + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
