/*
 * Declares the client-side contract for connection-level and room-level remote calls: keeping a
 * connection alive, acknowledging received messages, creating and joining rooms, keeping a room
 * alive, and sending or answering a room invitation. Each method takes one request message. All of
 * them except msgAck return a response message from the protocol package, and msgAck returns
 * nothing. Every method carries an OperationType string naming its remote operation, plus a
 * SignCheck marker. The interface holds no state and imposes no call order of its own.
 */
package com.alipay.mobile.artvccore.biz.rpcsync;

import com.alipay.mobile.artvccore.biz.rpcsync.protocol.BaseRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ConnHeartbeatReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ConnHeartbeatRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateRoomReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateRoomRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.InviteReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinRoomReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinRoomRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.MsgAckReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ReplyInviteReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomHeartbeatReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomHeartbeatRespPB;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * Only method signatures and their annotations are declared here, so changing a request or
 * response type changes the contract of that operation for every caller.
 */
public interface ArtvcCommonFacade {

    /**
     * 连接心跳
     */
    @OperationType("alipay.artvcroom.connHeartbeat")
    @SignCheck
    ConnHeartbeatRespPB connHeartbeat(ConnHeartbeatReqPB request);

    /**
     * 确认消息达到
     */
    @OperationType("alipay.artvcroom.msgAck")
    @SignCheck
    void msgAck(MsgAckReqPB request);

    /**
     * 创建房间
     */
    @OperationType("alipay.artvcroom.createRoom")
    @SignCheck
    CreateRoomRespPB createRoom(CreateRoomReqPB request);

    /**
     * 加入房间
     */
    @OperationType("alipay.artvcroom.joinRoom")
    @SignCheck
    JoinRoomRespPB joinRoom(JoinRoomReqPB request);

    /**
     * 房间心跳
     */
    @OperationType("alipay.artvcroom.roomHeartbeat")
    @SignCheck
    RoomHeartbeatRespPB roomHeartbeat(RoomHeartbeatReqPB request);

    /**
     * 邀请加入房间
     */
    @OperationType("alipay.artvcroom.invite")
    @SignCheck
    BaseRespPB invite(InviteReqPB request);

    /**
     * 应答房间邀请
     */
    @OperationType("alipay.artvcroom.replyInvite")
    @SignCheck
    BaseRespPB replyInvite(ReplyInviteReqPB request);

}
