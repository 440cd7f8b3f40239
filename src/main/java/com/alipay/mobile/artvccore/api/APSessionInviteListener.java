package com.alipay.mobile.artvccore.api;

import java.util.List;

/**
 * this is a callback for session invite listener
 */
public interface APSessionInviteListener {

    /**
     * 接收邀请的坐席信息
     * @param fromUserId 邀人的用户userid
     * @param userIds 被邀请的坐席的userIds
     */
    void onSessionInvite( String fromUserId , List<Integer> userIds);


    /**
     * 同意或拒接接收邀请，接入会话
     * @param accept
     */
    void onReply(boolean accept);
}
