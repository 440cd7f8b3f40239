/*
 * Carries the call-start command: caller uid, room, media and call kind, plus TURN and STUN server
 * lists. init fixes opcmd to the CALL code, and seiralToJSON turns the object into JSON through
 * the getters.
 */
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.biz.protocol.enums.SyncCmd;

import java.util.List;

public class CallCmd extends AbstractCmd {

    /**
     * 发起通话人UID
     */
    private String callerUid;
    /**
     * 房间号
     */
    private String roomId;
    /**
     * 通话模式：音频1，视频2
     */
    private int mediaType;
    /**
     * 单聊1，多聊2
     */
    private int callType;
    /**
     * 流媒体TURN服务器集合
     */
    private List<IceServerInfo> turnServer;
    /**
     * 流媒体STUN服务器集合
     */
    private List<IceServerInfo> stunServer;

    /**
     * These getters are what fastjson reads in seiralToJSON, so removing one drops that field from
     * the JSON output.
     */
    public int getCallType() {
        return callType;
    }

    public String getCallerUid() {
        return callerUid;
    }

    public int getMediaType() {
        return mediaType;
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

    /**
     * Runs from the AbstractCmd constructor, before this class's own fields are initialized, so it
     * touches only the inherited opcmd.
     */
    @Override
    protected void init() {
        setOpcmd(SyncCmd.CALL.getCode());
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallerUid(String callerUid) {
        this.callerUid = callerUid;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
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
        // Logs the caller uid only from index 11 on, so a 16-character uid shows its last 5
        // characters. A null or empty uid prints "null". A non-empty uid must be at least 11
        // characters long for substring to succeed.
        return "CallCmd{" +
                "callerUid='" + (TextUtils.isEmpty(callerUid) ? "null" : callerUid.substring(11)) + '\'' +
                ", roomId='" + roomId + '\'' +
                ", mediaType=" + mediaType +
                ", callType=" + callType +
                ", turnServer=" + turnServer +
                ", stunServer=" + stunServer +
                '}';
    }
}
