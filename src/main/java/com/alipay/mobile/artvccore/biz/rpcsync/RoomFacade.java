/*
 * Declares the remote calls for a call's life inside a room: creating or placing a call, joining
 * it, acknowledging and replying, exiting, forwarding room messages, reporting recorded media and
 * ICE connection data, and the function-call, function-reply and function-end steps. Every method
 * takes one request message and returns a response. Most return the shared BaseRespPB, while
 * createCall, call, joinCall and callAck return their own response types. Each method carries an
 * OperationType string and a SignCheck marker, and the interface itself holds no state and imposes
 * no order between the steps.
 */
package com.alipay.mobile.artvccore.biz.rpcsync;

import com.alipay.mobile.artvccore.biz.rpcsync.protocol.AckJoinCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.BaseRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CallAckReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateCallRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ExitCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionEndReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionReplyReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinCallRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RecordMediaReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ReplyReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ReportIceReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomInfoRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomRepostReqPB;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * Both call and callAck return RoomInfoRespPB, so a change to that type affects both operations.
 */
public interface RoomFacade {

    /**
     * 创建呼叫
     */
    @OperationType("alipay.artvcroom.createCall")
    @SignCheck
    CreateCallRespPB createCall(CreateCallReqPB request);

    /**
     * 发起呼叫
     */
    @OperationType("alipay.artvcroom.call")
    @SignCheck
    RoomInfoRespPB call(CallReqPB request);

    /**
     * 加入呼叫
     */
    @OperationType("alipay.artvcroom.joinCall")
    @SignCheck
    JoinCallRespPB joinCall(JoinCallReqPB request);

    /**
     * callAck has no description of its own. Its request is a CallAckReqPB carrying a room id,
     * callee info, callee status and a turn-server flag, and it answers with the same
     * RoomInfoRespPB type as call.
     */
    @OperationType("alipay.artvcroom.callAck")
    @SignCheck
    RoomInfoRespPB callAck(CallAckReqPB request);

    /**
     * 回复
     */
    @OperationType("alipay.artvcroom.reply")
    @SignCheck
    BaseRespPB reply(ReplyReqPB request);

    /**
     * 确认加入呼叫
     */
    @OperationType("alipay.artvcroom.ackJoinCall")
    @SignCheck
    BaseRespPB ackJoinCall(AckJoinCallReqPB request);

    /**
     * 退出呼叫
     */
    @OperationType("alipay.artvcroom.exitCall")
    @SignCheck
    BaseRespPB exitCall(ExitCallReqPB request);

    /**
     * RoomMessage转发
     */
    @OperationType("alipay.artvcroom.roomRepost")
    @SignCheck
    BaseRespPB roomRepost(RoomRepostReqPB request);

    /**
     * 上报音视频
     */
    @OperationType("alipay.artvcroom.recordMedia")
    @SignCheck
    BaseRespPB recordMedia(RecordMediaReqPB request);

    /**
     * IceConnection 上报
     */
    @OperationType("alipay.artvcroom.reportIce")
    @SignCheck
    BaseRespPB reportIce(ReportIceReqPB request);

    /**
     * 功能呼叫
     */
    @OperationType("alipay.artvcroom.functionCall")
    @SignCheck
    BaseRespPB functionCall(FunctionCallReqPB request);

    /**
     * 功能节点回复
     */
    @OperationType("alipay.artvcroom.functionReply")
    @SignCheck
    BaseRespPB functionReply(FunctionReplyReqPB request);

    /**
     * 功能节点结束
     */
    @OperationType("alipay.artvcroom.functionEnd")
    @SignCheck
    BaseRespPB functionEnd(FunctionEndReqPB request);

}
