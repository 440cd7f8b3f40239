/*
 * Carries the callee's acknowledgement of a call: the room, a nullable callee status, and STUN and
 * TURN server lists. init sets opcmd to the CALLEE_ACK code.
 */
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

import com.alipay.mobile.artvccore.biz.protocol.enums.SyncCmd;

import java.util.List;

public class CalleeAckCmd extends AbstractCmd {

    /**
     * 房间号
     */
    private String roomId;
    /**
     * 被呼端状态
     */
    private Integer calleeStatus;
    /**
     * These lists keep whatever reference the setters receive. A list that was never set stays
     * null and prints as "null" in toString.
     */
    private List<IceServerInfo> stunServer;
    private List<IceServerInfo> turnServer;

    /**
     * The status is boxed, so it stays null when unset instead of defaulting to 0.
     */
    public Integer getCalleeStatus() {
        return calleeStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<IceServerInfo> getStunServer() {
        return stunServer;
    }

    public List<IceServerInfo> getTurnServer() {
        return turnServer;
    }

    @Override
    protected void init() {
        setOpcmd(SyncCmd.CALLEE_ACK.getCode());
    }

    public void setCalleeStatus(Integer calleeStatus) {
        this.calleeStatus = calleeStatus;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStunServer(List<IceServerInfo> stunServer) {
        this.stunServer = stunServer;
    }

    public void setTurnServer(List<IceServerInfo> turnServer) {
        this.turnServer = turnServer;
    }

    @Override
    public String toString() {
        // No field is trimmed here, so room, status and both server lists are printed in full.
        return "CalleeAckCmd{" + "roomId='" + roomId + '\'' + ", calleeStatus=" + calleeStatus + ", stunServer=" + stunServer + ", turnServer=" + turnServer + '}';
    }
}
