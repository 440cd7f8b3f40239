/*
 * Notice of an invitee's reply: room, invitee, reply code, task id and two media flags.
 */
package com.alipay.mobile.artvc.params;

public class ReplyOfInviteNotifyInfo {
    public static final int REPLY_ACCEPT = 0;
    public static final int REPLY_OFFLINE = 1;
    public static final int REPLY_REFUSE = 2;

    public String roomId;

    public String invitee;

    /**
     * Expected to hold one of the three REPLY_ codes above, though any int is accepted.
     */
    public int reply;

    public String inviteTaskId;
    /**
     * 是否支持video 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean videoEnable;
    /**
     * 是否支持audio 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean audioEnable;

    /**
     * toString prints only room, invitee and reply, leaving out the task id and media flags.
     */
    @Override
    public String toString() {
        return "ReplyOfInviteNotifyInfo{" +
                "roomId='" + roomId + '\'' +
                ", invitee='" + invitee + '\'' +
                ", reply=" + reply +
                '}';
    }
}
