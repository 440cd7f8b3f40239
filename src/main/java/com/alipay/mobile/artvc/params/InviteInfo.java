/*
 * Bundles what identifies one invitation (room, inviter, invite id, rtoken) with extra text and
 * two media flags that stay true unless set.
 */
package com.alipay.mobile.artvc.params;

/**
 * 邀请其他人加入。
 */
public class InviteInfo {

    /**
     * 邀请人和被邀请人所属的房间号
     */
    public String roomId;

    /**
     * Token string carried alongside the room id.
     */
    public String rtoken;

    /**
     * 邀请人id
     */
    public String inviterUid;

    /**
     * 邀请时的额外信息,eg:视频邀请或音频邀请
     */
    public String extraInfo;

    /**
     * 邀请的唯一标识，唯一确定一个邀请会话，inviterUid+inviteId唯一确定一次邀请会话
     */
    public String inviteId;

    /**
     * 配置远端流是否开启音频，true：开启，false关闭
     */
    public boolean enableAudio = true;

    /**
     * 配置远端流是否开启视频，true：开启，false关闭
     */
    public boolean enableVideo = true;

    /**
     * Lists every field, including both media flags.
     */
    @Override
    public String toString() {
        return "InviteInfo{" +
                "roomId='" + roomId + '\'' +
                ", rtoken='" + rtoken + '\'' +
                ", inviterUid='" + inviterUid + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", enableAudio=" + enableAudio +
                ", enableVideo=" + enableVideo +
                '}';
    }
}
