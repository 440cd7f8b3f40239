/*
 * Carries an ICE message body for a room and a receiving uid. init sets opcmd to the DATA_EXCHANGE
 * code.
 */
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.biz.protocol.enums.SyncCmd;

public class DataExchangeCmd extends AbstractCmd {

    /**
     * 房间号
     */
    private String roomId;
    /**
     * 接收方UID
     */
    private String uid;
    /**
     * ICE消息体
     */
    private String iceMsg;

    public String getIceMsg() {
        return iceMsg;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    @Override
    protected void init() {
        setOpcmd(SyncCmd.DATA_EXCHANGE.getCode());
    }

    public void setIceMsg(String iceMsg) {
        this.iceMsg = iceMsg;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Labels uid as peerId in the log and prints it from index 11 on, or "null" when empty.
        // iceMsg is printed whole.
        return "DataExchangeCmd{" + "roomId='" + roomId + '\'' + ", peerId='" + (TextUtils.isEmpty(uid) ? "null" : uid.substring(11)) + '\'' + ", iceMsg='" + iceMsg + '\'' + '}';
    }
}
