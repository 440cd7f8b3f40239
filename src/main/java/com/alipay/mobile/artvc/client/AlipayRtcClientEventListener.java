package com.alipay.mobile.artvc.client;

import android.graphics.Bitmap;
import android.os.Bundle;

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
 * 互动事件的回调基类
 *
 */
public interface AlipayRtcClientEventListener {  
	
	/**
	 * 进房通知
	 * 
	 * @param resultCode 进房结果码
	 */
	void onEnterRoom(int resultCode);

	/**
	 * 出房通知
	 *
	 * @param resultCode 出房结果码
	 */
	void onLeaveRoom(int resultCode);

	/**
	 * 预览前置异步通知
	 */
	void onCameraPreviewInfo(ARTVCView localView);

	// 预览通知  
	void onCameraPreviewFirstFrame();

	/**
	 * 音视频录制的结束通知
	 * @param localFile 本地文件
	 */
	void onRecordFinished(String localFile);

	//关闭预览通知  
	void onCameraPreviewStop();
	
	//信令发送通知
    void onMsgSend(int status, String tag, long transactionId);  
    
    //信令接收通知
    void onMsgReceive(Msg4Receive msg4Recv);

    /**
     * 流发送事件通知
	 * @param config 流发送信息
	 * @param publishEventCode 事件码：{@link PublishEventCode}
	 * @param msg 描述
	 * @param feedInfo 本次推送流的信息
	 */
	void onPublishEvent(PublishConfig config, PublishEventCode publishEventCode, String msg, FeedInfo feedInfo);

	/**
	 * 流停止发送事件通知
	 * @param config 停止发送流信息
	 * @param unpublishEventCode 事件码 {@link PublishEventCode}
	 * @param msg 描述信息
	 */
	void onUnpublishEvent(UnpublishConfig config, PublishEventCode unpublishEventCode, String msg);
    
    /**
     * 有新的流开始发送
     * @param feedInfo 流信息
     */
    void onPublishNotify(FeedInfo feedInfo);
    
    /**
     * 有流停止发送
     * @param feedInfo 已停止发送的流的信息
     */
    void onUnpublishNotify(FeedInfo feedInfo);
    
    /**
     * 流拉取事件通知
     * @param feedInfo 流信息
     * @param subscribeEventCode 事件码 {@link SubscribeEventCode}
     * @param msg 描述信息
     * @param remoteViews 渲染控件信息
     */
    void onSubscribeEvent(FeedInfo feedInfo, SubscribeEventCode subscribeEventCode, String msg, ARTVCView remoteViews);
    
    /**
     * 流停止拉取事件通知
     * @param feedInfo 停止拉取的流信息
     * @param subscribeEventCode 事件码 {@link SubscribeEventCode}
     * @param msg 描述信息
     */
    void onUnsubscribeEvent(FeedInfo feedInfo, SubscribeEventCode subscribeEventCode, String msg);
    
    /**
     * 其他用户退出房间
     * @param leaveInfo 退出的用户信息
     */
    void onParticipantsLeave(List<ParticipantLeaveInfo> leaveInfo);
    
    /**
     * 新用户进入
     * @param enterInfo 进入用户信息
     */
    void onParticipantsEnter(List<ParticipantInfo> enterInfo);

	/**
	 * 拉流通知
	 * @param feedInfo 拉流信息
	 * @param uid 拉流用户ID
	 */
    void onSubscribeNotify(FeedInfo feedInfo, String uid);

	/**
	 * 停止拉流通知
	 * @param feedInfo 拉流信息
	 * @param uid 拉流用户ID
	 */
    void onUnsubscribeNotify(FeedInfo feedInfo, final String uid);
    
    /**
	 * 当有流第一帧图像上屏时的通知
	 * @param feedInfo 拉流信息
	 * @param remoteViews 远程视频流渲染控件
	 */
    void onRemoteViewFirstFrame(FeedInfo feedInfo, ARTVCView remoteViews);
    
    /**
	 * 远端图像停止渲染时的通知
	 * @param feedInfo 拉流信息
	 * @param remoteViews 远程视频流渲染控件
	 */
    void onRemoteViewStop(FeedInfo feedInfo, ARTVCView remoteViews);

    /**
     * 抓拍
     * @param bitMap 抓拍图片
     * @param feedInfo 抓拍流信息
     */
    void onSnapShotComplete(Bitmap bitMap, FeedInfo feedInfo);

	/**
	 * 统计信息
	 * @param statisticInfoForDebug 统计信息
	 * @param feedInfo 对应流信息
	 */
    public void onStatisticDebugInfo(StatisticInfoForDebug statisticInfoForDebug, FeedInfo feedInfo);

	/**
	 * 统计数据实时上报
	 * @param realTimeStatisticReport 实时统计信息
	 * @param feedInfo 对应拉流信息
	 */
	void onRealTimeStatisticInfo(RealTimeStatisticReport realTimeStatisticReport, FeedInfo feedInfo);
	
	/**
	 * 当前在线用户
	 * @param currentOnlineUsers 当前在线用户
	 */
	void onCurrentOnlineUsers(List<String> currentOnlineUsers);

	/**
	 * 音视频录制信息日志回调
	 * @param recordLog 录制信息
	 */
    void onRecordInfo(String recordLog);

    /**
     * 错误通知
     * @param errorCode 错误码
     * @param msg 异常描述
     * @param args 附加信息
     */
    void onError(int errorCode, String msg, Bundle args);
    
    /**
	 *  带宽重要性改变通知
	 */
	void onBandwidthImportanceChangeNotify(boolean important, double pubBandwidthKbps, FeedInfo feedInfo);
    
    /**
     * room信息通知
     * @param roomInfo 房间信息
     */
    void onRoomInfo(RoomInfo roomInfo);

	/**
	 * room code信息通知
	 * @param roomCode
	 */
	void onRoomCode(String roomCode);

	/**
	 * 邀请信息通知
	 * @param inviteInfo
	 */
	void onInviteNotify(InviteInfo inviteInfo);

	/**
	 * 回复邀请信息通知
	 * @param replyOfInviteInfo
	 */
	void onReplyOfInviteNotiry(ReplyOfInviteInfo replyOfInviteInfo);

	void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo);

	/**
	 * 邀请回复
	 * @param appId
	 * @param mid
	 * @param msg
	 */
	void onInviteResponse(String appId, int mid, String msg);

	/**
	 * 回复邀请回复
	 * @param appId
	 * @param mid
	 * @param msg
	 */
	void onReplyResponse(String appId, int mid, String msg);
}
