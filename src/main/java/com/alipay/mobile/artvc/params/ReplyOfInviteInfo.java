/*
 * An invitee's reply to an invitation: room, invitee, reply code, invite id and two local media
 * flags defaulting to true.
 */
package com.alipay.mobile.artvc.params;

public class ReplyOfInviteInfo {

    public String roomId;

    public String inviteeUid;

    /**
     * Plain int; this class defines no reply codes of its own.
     */
    public int reply;

    /**
     * 当接受邀请的时候， 邀请ID必传，用来唯一确定一个邀请会话
     */
    public String inviteId;

    /**
     * 配置本地流是否开启音频，true：开启，false关闭
     */
    public boolean enableAudio = true;

    /**
     * 配置本地流是否开启视频，true：开启，false关闭
     */
    public boolean enableVideo = true;

    /**
     * Lists every field, including both media flags.
     */
    @Override
    public String toString() {
        return "ReplyOfInviteInfo{" +
                "roomId='" + roomId + '\'' +
                ", inviteeUid='" + inviteeUid + '\'' +
                ", reply=" + reply +
                ", inviteId='" + inviteId + '\'' +
                ", enableAudio=" + enableAudio +
                ", enableVideo=" + enableVideo +
                '}';
    }
}
