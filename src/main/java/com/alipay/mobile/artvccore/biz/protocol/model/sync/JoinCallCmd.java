/*
 * Carries a join-call command: joiner uid, room, and STUN and TURN server lists. init sets opcmd
 * to the JOIN_CALL code.
 */
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.biz.protocol.enums.SyncCmd;

import java.util.List;

public class JoinCallCmd extends AbstractCmd {

    /**
     * 加入人UID
     */
    private String joinerUid;
    /**
     * 房间号
     */
    private String roomId;
    /**
     * Holds the same IceServerInfo list types as CallCmd and CalleeAckCmd. Each list stays null
     * until its setter is called.
     */
    private List<IceServerInfo> stunServer;
    private List<IceServerInfo> turnServer;

    public String getJoinerUid() {
        return joinerUid;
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
        setOpcmd(SyncCmd.JOIN_CALL.getCode());
    }

    public void setJoinerUid(String joinerUid) {
        this.joinerUid = joinerUid;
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
        // Keeps only the last four characters of joinerUid for the log, so "abcdefgh" prints
        // "efgh". A null or empty uid, or one of four characters or fewer, prints "null".
        String suid = "null";
        if(!TextUtils.isEmpty(joinerUid) && joinerUid.length() > 4){
            suid = joinerUid.substring(joinerUid.length()-4);
        }
        return "JoinCallCmd{" + "joinerUid='" + suid  + '\'' + ", roomId='" + roomId + '\'' + ", stunServer=" + stunServer + ", turnServer=" + turnServer + '}';
    }
}
