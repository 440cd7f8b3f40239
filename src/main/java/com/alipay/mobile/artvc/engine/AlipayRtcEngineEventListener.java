/*
 * Declares the callbacks an app implements to receive RTC engine events: network type and playout
 * mode, room enter and leave, participants, local preview, publish and subscribe progress and
 * results, remote view frames, errors, snapshots, statistics, bandwidth importance and recording
 * task ids. Its signatures match the same-named methods of ARTVCEventListener, which also declares
 * the messaging and invite callbacks that AlipayRtcEngineIMListener and
 * AlipayRtcEngineInviteListener hold separately.
 */
package com.alipay.mobile.artvc.engine;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;

import java.util.List;

public interface AlipayRtcEngineEventListener {
    void onCurrentNetworkType(int networkType);

    void onCurrentAudioPlayoutMode(int playoutMode);

    void onRoomInfo(RoomInfo roomInfo);

    /**
     * Marked deprecated; the same ReplyOfInviteInfo type is also delivered through
     * AlipayRtcEngineInviteListener.onReplyOfInviteNotify.
     */
    @Deprecated
    void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo);

    void onEnterRoom(int returnCode);

    void onLeaveRoom(int returnCode);

    void onParticipantsEnter(List<ParticipantInfo> participantInfos);

    void onParticipantsLeave(List<ParticipantLeaveInfo> participantLeaveInfos);

    void onCameraPreviewFirstFrame();

    void onCameraPreviewInfo(ARTVCView localView);

    void onCameraPreviewStop();

    /**
     * The Notify callbacks report that a subscribe, unsubscribe, publish or unpublish is under
     * way, and the matching Event callbacks carry its result code, as ARTVCEventListener documents
     * for the same methods.
     */
    void onSubscribeNotify(FeedInfo feedInfo, String userId);

    void onSubscribeEvent(FeedInfo feedInfo, SubscribeEventCode returnCode, String userId, ARTVCView remoteView);

    void onRemoteViewStop(FeedInfo feedInfo, ARTVCView remoteView);

    void onRemoteViewFirstFrame(FeedInfo feedInfo, ARTVCView remoteView);

    /**
     * The second argument is a code string, unlike onSubscribeNotify, where the String is the
     * publishing user's id.
     */
    void onUnsubscribeNotify(FeedInfo feedInfo, String code);

    void onUnsubscribeEvent(FeedInfo feedInfo, SubscribeEventCode returnCode, String userId);

    void onUnpublishNotify(FeedInfo feedInfo);

    void onUnpublishEvent(UnpublishConfig config, PublishEventCode returnCode, String errMsg);

    void onPublishNotify(FeedInfo feedInfo);

    void onPublishEvent(PublishConfig config, PublishEventCode returnCode, String streamId, FeedInfo feedInfo);

    void onError(int returnCode, String errMsg, Bundle errInfo);

    void onSnapShotComplete(Bitmap remoteBmp, FeedInfo feedInfo);

    void onStatisticDebugInfo(StatisticInfoForDebug statInfo, FeedInfo feedInfo);

    void onRealTimeStatisticInfo(RealTimeStatisticReport realTimeReport, FeedInfo feedInfo);

    void onBandwidthImportanceChangeNotify(boolean isInput, double lastTimeStamp, FeedInfo feedInfo);

    void onRecordInfo(String taskId);
}
