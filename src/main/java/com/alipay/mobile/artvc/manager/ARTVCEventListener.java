package com.alipay.mobile.artvc.manager;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.InviteInfo;
import com.alipay.mobile.artvc.params.Msg4Receive;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;

import java.util.List;

/**
 * One interface that joins the callbacks AlipayRtcEngineEventListener, AlipayRtcEngineIMListener
 * and AlipayRtcEngineInviteListener keep apart. It adds onCurrentOnlineUsers, onRoomCode and
 * onRecordFinished, which those have no counterpart for. Methods present in both places have
 * identical signatures, so one class can implement this and the engine listeners together with a
 * single body each. The exceptions are onReplyOfInviteNotiry here and onReplyOfInviteNotify in the
 * invite listener, which are different methods, and each needs its own implementation.
 * onInviteReply is not deprecated here, unlike in the engine listener.
 */
public interface ARTVCEventListener {

    /**
     * 通知网络类型
     * @param NetworkType 网络类型
     */
    void onCurrentNetworkType(int NetworkType);

    /**
     * 通知所有用户列表
     * @param onlineUsers 所有用户列表
     */
    void onCurrentOnlineUsers(List<String> onlineUsers);

    /**
     * 通知是否使用speaker
     * @param useSpeaker 是否使用speaker
     */
    void onCurrentAudioPlayoutMode(int useSpeaker);

    /**
     * 通知房间信息
     * @param roomInfo  房间信息结构体
     */
    void onRoomInfo(RoomInfo roomInfo);

    /**
     * 通知房间号
     * @param roomCode 房间号
     */
    void onRoomCode(String roomCode);

    /**
     * 通知邀请接受信息
     * @param replyOfInviteInfo  被邀请者对邀请的回复信息
     */
    void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo);

    /**
     * 通知加入房间 异步
     * @param returnCode  加入房间的结果
     */
    void onEnterRoom(int returnCode);

    /**
     * 通知离开房间
     * @param returnCode  离开房间的结果
     */
    void onLeaveRoom(int returnCode);

    /**
     * 通知加入房间的用户
     * @param participantInfos 加入房间的用户
     */
    void onParticipantsEnter(List<ParticipantInfo> participantInfos);

    /**
     * 通知离开房间的用户
     * @param participantLeaveInfos 离开房间的用户
     */
    void onParticipantsLeave(List<ParticipantLeaveInfo> participantLeaveInfos);

    /**
     * 通知本地预览的第一帧数据已经渲染
     */
    void onCameraPreviewFirstFrame();

    /**
     * 通知预览流参数
     * @param aryLocalView 视频信息结构体
     */
    void onCameraPreviewInfo(ARTVCView aryLocalView);

    /**
     * 通知本地预览已经停止
     */
    void onCameraPreviewStop();

    /**
     * 通知正在订阅流
     * @param feedInfo 订阅信息
     * @param userId   发布流的userid
     */
    void onSubscribeNotify(FeedInfo feedInfo, String userId);

    /**
     * 通知订阅结果
     * @param feedInfo       订阅流信息结构体
     * @param returnCode     订阅流结果
     * @param remoteView     视频信息结构体
     */
    void onSubscribeEvent(FeedInfo feedInfo, SubscribeEventCode returnCode, String userId, ARTVCView remoteView);

    /**
     * 通知订阅流已经停止
     * @param feedInfo  订阅流信息结构体
     */
    void onRemoteViewStop(FeedInfo feedInfo, ARTVCView remoteView);

    /**
     * 通知订阅流的第一帧已经渲染
     * @param feedInfo   订阅流信息结构体
     * @param remoteView 视频信息结构体
     */
    void onRemoteViewFirstFrame(FeedInfo feedInfo, ARTVCView remoteView);

    /**
     * 通知正在取消订阅流
     * @param feedInfo  订阅流信息结构体
     */
    void onUnsubscribeNotify(FeedInfo feedInfo, String code);

    /**
     * 通知取消订阅结果
     * @param feedInfo 订阅流信息
     * @param returnCode 取消订阅的结果码
     */
    void onUnsubscribeEvent(FeedInfo feedInfo, SubscribeEventCode returnCode, String userId);

    /**
     * 通知正在取消发布 异步
     * @param feedInfo  发布流信息结构体
     */
    void onUnpublishNotify(FeedInfo feedInfo);

    /**
     * 通知取消发布结果
     * @param config 取消发布的参数
     * @param returnCode 取消发布的错误码
     * @param errMsg   取消发布的错误信息
     */
    void onUnpublishEvent(UnpublishConfig config, PublishEventCode returnCode, String errMsg);

    /**
     * 通知正在发布 异步
     * @param feedInfo  发布流信息结构体
     */
    void onPublishNotify(FeedInfo feedInfo);

    /**
     * 通知发布结果 异步
     * @param config 发布参数
     * @param returnCode 发布结果
     * @param streamId 发布流Id
     */
    void onPublishEvent(PublishConfig config, PublishEventCode returnCode, String streamId, FeedInfo feedInfo);

    /**
     * 通知录制完成
     * @param primaryUrl 录制文件地址
     */
    void onRecordFinished(String primaryUrl);

    /**
     * 通知邀请发送结果
     * @param inviteId 邀请指令的id
     * @param returnCode 邀请的错误码
     * @param reason 邀请的错误原因描述
     */
    void onInviteResponse(String inviteId, int returnCode, String reason);

    /**
     * 通知接受邀请发送结果
     * @param answerId 接受邀请指令的id
     * @param returnCode 邀请的错误码
     * @param reason 邀请的错误原因描述
     */
    void onReplyResponse(String answerId, int returnCode, String reason);

    /**
     * 通知被邀请用户加入房间
     * @param inviteInfo 接口参数
     */
    void onInviteNotify(InviteInfo inviteInfo);

    /**
     * 通知邀请方加入回复
     * @param replyInfo 接口参数
     */
    void onReplyOfInviteNotiry(ReplyOfInviteInfo replyInfo);

    /**
     * 通知录制任务的id
     * @param taskId 录制任务的id
     */
    void onRecordInfo(String taskId);

    /**
     * 系统错误通知
     * @param returnCode 系统错误码
     * @param errMsg 错误描述
     */
    void onError(int returnCode, String errMsg, Bundle errInfo);

    /**
     * 通知快照是否完成
     * @param remoteBmp  快照的画面
     * @param feedInfo  发布流信息结构体
     */
    void onSnapShotComplete(Bitmap remoteBmp, FeedInfo feedInfo);

    /**
     * 通知消息发送结果
     */
    void onMsgSend(int returnCode, String userId, long seq);

    /**
     * 通知收到消息
     * @param onReceiveMsg  收到的消息
     */
    void onMsgReceive(Msg4Receive onReceiveMsg);

    /**
     * 通知debug统计信息
     * @param statInfo debug统计信息
     * @param feedInfo 	发布流信息结构体
     */
    void onStatisticDebugInfo(StatisticInfoForDebug statInfo, FeedInfo feedInfo);

    /**
     * 实时流统计信息
     * @param realTimeReport 实时流统计信息
     * @param feedInfo      	发布流信息结构体
     */
    void onRealTimeStatisticInfo(RealTimeStatisticReport realTimeReport, FeedInfo feedInfo);

    /**
     * 带宽重要性变化通知
     * @param feedInfo              流信息
     */
    void onBandwidthImportanceChangeNotify(boolean isInput, double lastTimeStamp, FeedInfo feedInfo);
}
