/*
 * Declares the callback side of signalling: one method per kind of server response, one per
 * server-pushed notification, and onError carrying an int code and a message. Implementations
 * receive typed info objects rather than raw opcodes, and no method returns a value. The request
 * methods of SignalSender, which holds an instance of this interface, pair with these by name,
 * such as joinRoom and recvJoinRoomReply.
 */
package com.alipay.mobile.artvc.transfer;

import com.alipay.mobile.artvc.dragonfly.transfer.DeviceHeartbeatResp;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterResp;
import com.alipay.mobile.artvc.dragonfly.transfer.OnlineDevicesResp;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomCodeResp;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomInfoResp;
import com.alipay.mobile.artvc.params.BaseResponseInfo;
import com.alipay.mobile.artvc.params.BaseStreamResponseInfo;
import com.alipay.mobile.artvc.params.CreateRoomRespInfo;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.InviteNotifyInfo;
import com.alipay.mobile.artvc.params.JoinRoomRespInfo;
import com.alipay.mobile.artvc.params.Msg4Receive;
import com.alipay.mobile.artvc.params.P2PInfo;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.PublishRespInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteNotifyInfo;
import com.alipay.mobile.artvc.params.SubscribeRespInfo;

import java.util.List;

public interface SignalReceiver {

    void recvCreateRoomReply(CreateRoomRespInfo res);

    void recvJoinRoomReply(JoinRoomRespInfo res);

    void recvLeaveRoomReply(BaseResponseInfo res);

    void recvPublishReply(PublishRespInfo res);

    void recvSubscribeReply(SubscribeRespInfo res);

    void recvTransferP2PInfoReply(BaseStreamResponseInfo res);

    void recvUnpublishReply(BaseStreamResponseInfo res);

    void recvUnsubscribeReply(BaseStreamResponseInfo res);

    void recvHeartbeatReply(BaseResponseInfo res);

    void recvQualityStatisticReply(BaseStreamResponseInfo res);

    void recvTimeStatisticReply(BaseStreamResponseInfo res);

    void recvInviteNotify(InviteNotifyInfo inviteNotify);

    /**
     * Besides the shared BaseResponseInfo, the invite and reply-of-invite replies pass an invite
     * call id string, and the message-send reply passes a numeric msgCallId.
     */
    void recvInviteReply(BaseResponseInfo res, String inviteCallId);

    void recvReplyOfInviteNotify(ReplyOfInviteNotifyInfo inviteNotify);

    void recvReplyOfInviteReply(BaseResponseInfo res, String inviteCallId);

    void recvMsgSendReply(BaseResponseInfo res, long msgCallId);

    void recvMsgNotify(Msg4Receive msg);

    void recvParticipantsInfoNotify(List<ParticipantInfo> participants);

    /**
     * Participant notifications name a peer by deviceId plus an int clientType. The leave
     * notification also adds an int reason.
     */
    void recvNewParticipantNotify(String deviceId, int clientType);

    void recvLeaveRoomParticipantNotify(String deviceId, int clientType, int reason);

    void recvNewPublisherNotify(FeedInfo feed);

    void recvP2PInfoNotify(P2PInfo p2PInfo);

    void recvCancelPublisherNotify(FeedInfo feed);

    void recvNewSubscriberNotify(String deviceId, int clientType, FeedInfo feed);

    void recvCancelSubscribeNotify(String deviceId, int clientType, FeedInfo feed);

    /**
     * Device and room-lookup results arrive through these five methods. Their names follow the
     * 1202–1210 response opcodes.
     */
    void recvDeviceRegisterReply(DeviceRegisterResp res);

    void recvDeviceHeartbeatReply(DeviceHeartbeatResp res);

    void recvOnlineDevices(OnlineDevicesResp res);

    void recvRoomCode(RoomCodeResp res);

    void recvRoomInfo(RoomInfoResp res);

    void onError(int errorCode, String errorMessage);

    /**
     * Takes only the room id string, unlike the other notify callbacks that take info objects.
     */
    void recvRecordFinishNotify(String roomId);
}
