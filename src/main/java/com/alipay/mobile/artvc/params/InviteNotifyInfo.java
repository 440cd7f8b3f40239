/*
 * Notification form of an invitation: room, rtoken, inviter and extra text, without the invite id
 * or media flags that InviteInfo has.
 */
package com.alipay.mobile.artvc.params;

public class InviteNotifyInfo {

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

    @Override
    public String toString() {
        return "InviteNotifyInfo{" +
                ", roomId='" + roomId + '\'' +
                ", rtoken='" + rtoken + '\'' +
                ", inviterUid='" + inviterUid + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
