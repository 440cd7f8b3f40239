/*
 * Reply request for an invitation: task id, replier, room, inviter, reply code, business names and
 * media flags. The flags have no initializer here, so they start false.
 */
package com.alipay.mobile.artvc.params;

public class ReplyOfInviteReqInfo {

    public String inviteTaskId;

    public String uid;

    public String roomId;

    /**
     * 谁发起的这次邀请就设置成谁
     */
    public String inviterUid;

    public int reply;

    /**
     * business name
     */
    public String bizName;
    public String subBiz;

    /**
     * 是否支持video 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean videoEnable;
    /**
     * 是否支持audio 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean audioEnable;
}
