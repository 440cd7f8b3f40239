/*
 * Callbacks for invites and replies received from others, and for the result code and reason of
 * each invite or reply this side sent.
 */
package com.alipay.mobile.artvc.engine;

import com.alipay.mobile.artvc.params.InviteInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;

public interface AlipayRtcEngineInviteListener {
    void onInviteNotify(InviteInfo inviteInfo);

    void onReplyOfInviteNotify(ReplyOfInviteInfo replyInfo);

    void onInviteResponse(String inviteId, int returnCode, String reason);

    void onReplyResponse(String answerId, int returnCode, String reason);
}
