/*
 * Abstract request side of the signalling channel: each abstract method sends one kind of request,
 * and a concrete subclass supplies the transport. Every method returns void. Results can only come
 * back through the SignalReceiver in the protected field, whose callbacks mirror these methods by
 * name. That field starts null until setSignalReceiver runs, so a subclass that calls it before
 * then would dereference null.
 */
package com.alipay.mobile.artvc.transfer;

import com.alipay.mobile.artvc.dragonfly.transfer.DeviceHeartbeatReq;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterReq;
import com.alipay.mobile.artvc.dragonfly.transfer.OnlineDevicesReq;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomCodeReq;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomInfoReq;
import com.alipay.mobile.artvc.params.CreateRoomReqInfo;
import com.alipay.mobile.artvc.params.HeartbeatReqInfo;
import com.alipay.mobile.artvc.params.InviteReqInfo;
import com.alipay.mobile.artvc.params.JoinRoomReqInfo;
import com.alipay.mobile.artvc.params.LeaveRoomReqInfo;
import com.alipay.mobile.artvc.params.Msg4SendReqInfo;
import com.alipay.mobile.artvc.params.P2PInfo;
import com.alipay.mobile.artvc.params.PublishReqInfo;
import com.alipay.mobile.artvc.params.QualityReportReqInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteReqInfo;
import com.alipay.mobile.artvc.params.SubscribeReqInfo;
import com.alipay.mobile.artvc.params.TimeReportReqInfo;
import com.alipay.mobile.artvc.params.UnpublishReqInfo;
import com.alipay.mobile.artvc.params.UnsubscribeReqInfo;

public abstract class SignalSender {
    /**
     * Protected so subclasses can call back on it directly. Each setSignalReceiver call replaces
     * it, so only one receiver is held at a time.
     */
    protected SignalReceiver signalReceiver;

    public void setSignalReceiver(SignalReceiver receiver) {
        this.signalReceiver = receiver;
    }

    public abstract void createRoom(CreateRoomReqInfo reqInfo);

    public abstract void joinRoom(JoinRoomReqInfo reqInfo);

    public abstract void leaveRoom(LeaveRoomReqInfo reqInfo);

    public abstract void publish(PublishReqInfo reqInfo);

    public abstract void subscribe(SubscribeReqInfo reqInfo);

    /**
     * Takes the P2PInfo itself rather than a request wrapper. It is the same type that
     * recvP2PInfoNotify delivers.
     */
    public abstract void transferP2PInfo(P2PInfo p2pInfo);

    public abstract void unpublish(UnpublishReqInfo reqInfo);

    public abstract void unsubscribe(UnsubscribeReqInfo reqInfo);

    public abstract void heartbeat(HeartbeatReqInfo reqInfo);

    public abstract void qualityStatistic(QualityReportReqInfo reqInfo);

    public abstract void timeStatistic(TimeReportReqInfo reqInfo);

    public abstract void invite(InviteReqInfo reqInfo);

    public abstract void replayOfInvite(ReplyOfInviteReqInfo reqInfo);

    public abstract void sendMessage(Msg4SendReqInfo reqInfo);

    /**
     * Device and room-lookup requests take their own request types, and each has a recv method of
     * matching name in SignalReceiver.
     */
    public abstract void deviceRegister(DeviceRegisterReq req);

    public abstract void deviceHeartbeat(DeviceHeartbeatReq req);

    public abstract void getOnlineDevices(OnlineDevicesReq req);

    public abstract void getRoomCode(RoomCodeReq req);

    public abstract void getRoomInfo(RoomInfoReq req);
}
