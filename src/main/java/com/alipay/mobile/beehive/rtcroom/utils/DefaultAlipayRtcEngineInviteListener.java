/*
 * Implements the engine's invite listener by only logging each callback with its arguments, so it
 * can be registered where invite and reply events need no handling. Every method writes one debug
 * line under the class name as tag and returns.
 */
package com.alipay.mobile.beehive.rtcroom.utils;

import com.alipay.mobile.artvc.engine.AlipayRtcEngineInviteListener;
import com.alipay.mobile.artvc.params.InviteInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;

public class DefaultAlipayRtcEngineInviteListener implements AlipayRtcEngineInviteListener{

    @Override
    public void onInviteResponse(String taskId, int code, String message) {
        LogUtils.d("DefaultAlipayRtcEngineInviteListener","onInviteResponse, taskId=" + taskId + ", code=" + code + ", message=" + message);
    }

    @Override
    public void onInviteNotify(InviteInfo inviteInfo) {
        LogUtils.d("DefaultAlipayRtcEngineInviteListener","onInviteNotify, inviteInfo=" + inviteInfo);
    }

    @Override
    public void  onReplyResponse(String taskId, int code, String message){
        LogUtils.d("DefaultAlipayRtcEngineInviteListener","onReplyResponse, taskId=" + taskId + ", code=" + code + ", message=" + message);

    }

    @Override
    public void  onReplyOfInviteNotify(ReplyOfInviteInfo replyOfInviteInfo){
        LogUtils.d("DefaultAlipayRtcEngineInviteListener","onReplyOfInviteNotify, replyOfInviteInfo:" + replyOfInviteInfo);

    }
}
