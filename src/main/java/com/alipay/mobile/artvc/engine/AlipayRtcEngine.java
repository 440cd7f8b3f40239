/*
 * Wraps a real-time audio and video room manager behind one shared engine object and relays the
 * manager's events back to the application on a thread the application chooses. Commands such as
 * joinRoom, publish, mute or invite are logged and passed straight to the single ARTVCManager,
 * which holds the room state. Events come back through the inner ARTVCEventListener, which posts
 * each one to eventHandler; on that thread it is handed to the engine, IM, invite or dragonfly
 * listener. getInstance must run first, because it stores the Context that the constructor reads
 * to pick the WebSocket signalling address. No event reaches any listener until
 * setRtcListenerAndHandler has supplied a Handler, and none after destroy has cleared it.
 */
package com.alipay.mobile.artvc.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterReq;
import com.alipay.mobile.artvc.dragonfly.transfer.DragonflyEventListener;
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvc.log.Logger;
import com.alipay.mobile.artvc.manager.ARTVCEventListener;
import com.alipay.mobile.artvc.manager.ARTVCManager;
import com.alipay.mobile.artvc.params.CreateRoomParams;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.InviteInfo;
import com.alipay.mobile.artvc.params.InviteParams;
import com.alipay.mobile.artvc.params.JoinRoomParams;
import com.alipay.mobile.artvc.params.LocalAudioInfo;
import com.alipay.mobile.artvc.params.LocalVideoInfo;
import com.alipay.mobile.artvc.params.Msg4Receive;
import com.alipay.mobile.artvc.params.Msg4Send;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.RemoteAudioInfo;
import com.alipay.mobile.artvc.params.RemoteVideoInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteParam;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.ServerType;
import com.alipay.mobile.artvc.params.SubscribeConfig;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.params.UnsubscribeConfig;
import com.alipay.mobile.artvc.report.ReportInterface;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;
import com.alipay.mobile.artvc.transfer.SignalSender;
import com.alipay.mobile.artvc.utilities.ContextUtility;
import com.alipay.mobile.artvc.utilities.EnvSwitcher;
import com.alipay.mobile.artvc.websocket.WebSocketProcessor;

import java.util.List;

/**
 * Facade over ARTVCManager. Callers get the one instance through getInstance, because the
 * constructor is private; destroy does not reset the static reference, so the same object is
 * reused after it.
 */
public class AlipayRtcEngine {
    private static final String TAG = "AlipayRtcEngine";
    /**
     * Lock held by getInstance so that two threads that both see a null engine cannot each build
     * an engine, and so that the Context update and the sender reset happen as one step.
     */
    private static final Object mutexObject = new Object();
    /**
     * Written only while mutexObject is held; volatile makes the reference and the constructed
     * object visible to threads that read it later.
     */
    private static volatile AlipayRtcEngine engine = null;
    /**
     * Thread target for every relayed event, shared by all four listener kinds. While it is null,
     * events are dropped rather than queued. setRtcListenerAndHandler sets it and destroy clears
     * it.
     */
    private Handler eventHandler = null;
    /**
     * Marks a uid that carries a server address. The text before the first occurrence is the real
     * uid and the text after it is the address, for example "u1%##%addrX" splits into uid "u1" and
     * address "addrX".
     */
    final private static String EXTRA_SERVER_TAG = "%##%";
    /**
     * Holds the two halves of a tagged uid; only hasExtraServerAddr builds it, and it never holds
     * null halves.
     */
    private class ExtendedUid {
        public String uid;
        public String serverAddr;
    }

    final private static String ENGINE_VERSION = "1.1.98";

    /**
     * Listener fields are set by their own setters and read both on the manager's callback threads
     * and on the handler thread, without locking. Because of this, each callback checks its
     * listener once before posting and again inside the Runnable.
     */
    private DragonflyEventListener dragonflyEventListener;
    private AlipayRtcEngineIMListener imListener;
    private AlipayRtcEngineInviteListener inviteListener;
    private AlipayRtcEngineEventListener engineEventListener;
    /**
     * Sender built by the constructor. getInstance reinstalls this object on every later call,
     * which replaces any sender that setServerAddr, setServerType or a tagged uid installed in the
     * meantime.
     */
    private SignalSender signalSender;

    /**
     * Receives every event from the manager. Each method logs, checks that its target listener and
     * eventHandler are non-null, and posts a Runnable so that the listener runs on the handler's
     * thread. This field must be declared before manager, because field initializers run in text
     * order and manager's initializer passes this field in; declared later, it would still be null
     * there.
     */
    private ARTVCEventListener artvcEventListener = new ARTVCEventListener() {

        // Unlike the other callbacks, this one posts through its own local copy of eventHandler
        // instead of postEvent. The effect is the same: the handler checked is the one posted to,
        // so a concurrent destroy cannot cause a null dereference here.
        @Override
        public void onBandwidthImportanceChangeNotify(final boolean isLow, final double currentBandWidth, final FeedInfo feedInfo) {
            Log.D(TAG, "onBandwidthImportanceChangeNotify, isLow = " + isLow + ", currentBandWidth = " + currentBandWidth + ", feedInfo = " + feedInfo);
            final Handler handler = eventHandler;
            if ((engineEventListener != null) && (handler != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because destroy may clear engineEventListener between the
                        // post and the run. The listener called is whichever one is current when
                        // the Runnable runs, not the one seen when it was posted.
                        if (engineEventListener != null) {
                            Log.D(TAG, "onBandwidthImportanceChangeNotify inner, isLow = " + isLow + ", currentBandWidth = " + currentBandWidth + ", feedInfo = " + feedInfo);
                            engineEventListener.onBandwidthImportanceChangeNotify(isLow, currentBandWidth, feedInfo);
                        }
                    }
                });
            }
        }

        // The outer check reads eventHandler, and postEvent then reads it a second time. If
        // destroy clears it between the two reads, the event is dropped silently instead of
        // failing.
        @Override
        public void onCameraPreviewFirstFrame() {
            Log.D(TAG, "onCameraPreviewFirstFrame");
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onCameraPreviewFirstFrame inner");
                            engineEventListener.onCameraPreviewFirstFrame();
                        }
                    }
                });
            }
        }

        // view is captured as a final parameter, so the Runnable delivers the same object
        // reference the manager passed, even though it runs later on another thread.
        @Override
        public void onCameraPreviewInfo(final ARTVCView view) {
            Log.D(TAG, "onCameraPreviewInfo, view = " + view);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onCameraPreviewInfo inner, view = " + view);
                            engineEventListener.onCameraPreviewInfo(view);
                        }
                    }
                });
            }
        }

        // Depends only on engineEventListener and eventHandler; whether the IM, invite or
        // dragonfly listener is set has no effect on delivery.
        @Override
        public void onCameraPreviewStop() {
            Log.D(TAG, "onCameraPreviewStop");
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onCameraPreviewStop inner");
                            engineEventListener.onCameraPreviewStop();
                        }
                    }
                });
            }
        }

        // The playout mode is forwarded as the raw int the manager supplied; it is not mapped or
        // range-checked here.
        @Override
        public void onCurrentAudioPlayoutMode(final int mode) {
            Log.D(TAG, "onCurrentAudioPlayoutMode, mode = " + mode);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onCurrentAudioPlayoutMode inner, mode = " + mode);
                            engineEventListener.onCurrentAudioPlayoutMode(mode);
                        }
                    }
                });
            }
        }

        // The network type is passed through untouched, like the playout mode; any meaning of its
        // values lives in the manager and the listener.
        @Override
        public void onCurrentNetworkType(final int type) {
            Log.D(TAG, "onCurrentNetworkType, type = " + type);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onCurrentNetworkType inner, type = " + type);
                            engineEventListener.onCurrentNetworkType(type);
                        }
                    }
                });
            }
        }

        // Routed to dragonflyEventListener instead of the engine listener, and nothing is logged.
        // The list reference is handed over exactly as received.
        @Override
        public void onCurrentOnlineUsers(final List<String> users) {
            if ((eventHandler != null) && (dragonflyEventListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (dragonflyEventListener != null) {
                            dragonflyEventListener.onCurrentOnlineUsers(users);
                        }
                    }
                });

            }
        }

        // The result code from entering a room is delivered on the handler thread, so the listener
        // can touch UI directly when the Handler is bound to the main looper.
        @Override
        public void onEnterRoom(final int result) {
            Log.D(TAG, "onEnterRoom, result = " + result);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onEnterRoom inner, result = " + result);
                            engineEventListener.onEnterRoom(result);
                        }
                    }
                });
            }
        }

        // errorCode, errorMessage and the extra Bundle are all forwarded as they are; the engine
        // adds no handling of its own for errors.
        @Override
        public void onError(final int errorCode, final String errorMessage, final Bundle extra) {
            Log.D(TAG, "onError, errorCode = " + errorCode + ", errorMessage = " + errorMessage + ", extra = " + extra);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onError inner, errorCode = " + errorCode + ", errorMessage = " + errorMessage + ", extra = " + extra);
                            engineEventListener.onError(errorCode, errorMessage, extra);
                        }
                    }
                });
            }
        }

        // Needs both inviteListener and eventHandler. Because destroy clears eventHandler but not
        // inviteListener, invite notices stop after destroy even though the invite listener is
        // still set.
        @Override
        public void onInviteNotify(final InviteInfo inviteInfo) {
            Log.D(TAG, "onInviteNotify, " + inviteInfo);
            if ((eventHandler != null) && (inviteListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (inviteListener != null) {
                            Log.D(TAG, "onInviteNotify inner, " +inviteInfo);
                            inviteListener.onInviteNotify(inviteInfo);
                        }
                    }
                });
            }
        }

        @Override
        public void onInviteReply(final ReplyOfInviteInfo info) {
            Log.D(TAG, "onInviteReply, info = " + info);
        }

        // Logged at info level, as the IM callbacks are. inviteTaskId is left out of the log but
        // is forwarded unchanged together with code and msg.
        @Override
        public void onInviteResponse(final String inviteTaskId, final int code, final String msg) {
            Log.I(TAG, "onInviteResponse, code = " + code + ", msg = " + msg);
            if ((eventHandler != null) && (inviteListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (inviteListener != null) {
                            Log.I(TAG, "onInviteResponse inner, code = " + code + ", msg = " + msg);
                            inviteListener.onInviteResponse(inviteTaskId, code, msg);
                        }
                    }
                });
            }
        }

        // destroy clears the listener and the handler before it calls manager.leaveRoom, so a
        // leave result that arises from destroy itself does not reach this listener; one from
        // leaveRoom does.
        @Override
        public void onLeaveRoom(final int result) {
            Log.D(TAG, "onLeaveRoom, result = " + result);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onLeaveRoom inner, result = " + result);
                            engineEventListener.onLeaveRoom(result);
                        }
                    }
                });
            }
        }

        // Incoming custom messages go to imListener, the same listener that also gets send results
        // from onMsgSend.
        @Override
        public void onMsgReceive(final Msg4Receive msg) {
            Log.I(TAG, "onMsgReceive, " + msg);
            if ((eventHandler != null) && (imListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (imListener != null) {
                            Log.I(TAG, "onMsgReceive inner , " + msg);
                            imListener.onMsgReceive(msg);
                        }
                    }
                });
            }
        }

        // errorMessage is forwarded but not logged; msgId is a long, passed unchanged, with which
        // the listener can match results.
        @Override
        public void onMsgSend(final int error, final String errorMessage, final long msgId) {
            Log.I(TAG, "onMsgSend, error = " + error + ", msgId = " + msgId);
            if ((eventHandler != null) && (imListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (imListener != null) {
                            Log.I(TAG, "onMsgSend inner, error = " + error + ", msgId = " + msgId);
                            imListener.onMsgSend(error, errorMessage, msgId);
                        }
                    }
                });
            }
        }

        // The participant list is delivered as one batch in a single call, not one call per
        // participant.
        @Override
        public void onParticipantsEnter(final List<ParticipantInfo> infos) {
            Log.D(TAG, "onParticipantsEnter, infos = " + infos);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onParticipantsEnter inner, infos = " + infos);
                            engineEventListener.onParticipantsEnter(infos);
                        }
                    }
                });
            }
        }

        // Departures arrive as ParticipantLeaveInfo objects, even though the parameter is named
        // uidList.
        @Override
        public void onParticipantsLeave(final List<ParticipantLeaveInfo> uidList) {
            Log.D(TAG, "onParticipantsLeave, uidList = " + uidList);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onParticipantsLeave inner, uidList = " + uidList);
                            engineEventListener.onParticipantsLeave(uidList);
                        }
                    }
                });
            }
        }

        // All four values (config, code, detail and feed) are captured and sent together, so the
        // listener sees a consistent snapshot of the event.
        @Override
        public void onPublishEvent(final PublishConfig config, final PublishEventCode eventCode, final String eventDetail, final FeedInfo feedInfo) {
            Log.D(TAG, "onPublishEvent, config = " + config + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail + ", feedInfo = " + feedInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onPublishEvent inner, config = " + config + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail + ", feedInfo = " + feedInfo);
                            engineEventListener.onPublishEvent(config, eventCode, eventDetail, feedInfo);
                        }
                    }
                });
            }
        }

        // Announces another party's feed, unlike onPublishEvent, which reports on a publish made
        // by this side.
        @Override
        public void onPublishNotify(final FeedInfo info) {
            Log.D(TAG, "onPublishNotify, publisherInfo = " + info);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onPublishNotify inner, publisherInfo = " + info);
                            engineEventListener.onPublishNotify(info);
                        }
                    }
                });
            }
        }

        // Can fire often. Each call posts its own Runnable, so a slow listener makes them queue on
        // the handler thread rather than being merged.
        @Override
        public void onRealTimeStatisticInfo(final RealTimeStatisticReport report, final FeedInfo feedInfo) {
            Log.D(TAG, "onRealTimeStatisticInfo, report = " + report + ", feedInfo = " + feedInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onRealTimeStatisticInfo inner, report = " + report + ", feedInfo = " + feedInfo);
                            engineEventListener.onRealTimeStatisticInfo(report, feedInfo);
                        }
                    }
                });
            }
        }

        @Override
        public void onRecordFinished(final String recordId) {
            Log.D(TAG, "onRecordFinished, recordId = " + recordId);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onRecordFinished inner, recordId = " + recordId);
                        }
                    }
                });
            }
        }

        // recordId is forwarded as a plain String; the engine keeps no record state of its own.
        @Override
        public void onRecordInfo(final String recordId) {
            Log.D(TAG, "onRecordInfo, recordId = " + recordId);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onRecordInfo inner, recordId = " + recordId);
                            engineEventListener.onRecordInfo(recordId);
                        }
                    }
                });
            }
        }

        // view is forwarded but, unlike the feed, not logged.
        @Override
        public void onRemoteViewFirstFrame(final FeedInfo publisherInfo, final ARTVCView view) {
            Log.D(TAG, "onRemoteViewFirstFrame, publisherInfo = " + publisherInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onRemoteViewFirstFrame inner, publisherInfo = " + publisherInfo);
                            engineEventListener.onRemoteViewFirstFrame(publisherInfo, view);
                        }
                    }
                });
            }
        }

        // Relays the stop for a remote feed together with its view, so the listener can detach or
        // reuse that view.
        @Override
        public void onRemoteViewStop(final FeedInfo feedInfo, final ARTVCView view) {
            Log.D(TAG, "onRemoteViewStop, feedInfo = " + feedInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onRemoteViewStop inner, feedInfo = " + feedInfo);
                            engineEventListener.onRemoteViewStop(feedInfo, view);
                        }
                    }
                });
            }
        }

        // The manager's method name onReplyOfInviteNotiry is mapped here onto the invite
        // listener's onReplyOfInviteNotify.
        @Override
        public void onReplyOfInviteNotiry(final ReplyOfInviteInfo replyInfo) {
            Log.D(TAG, "onReplyOfInviteNotify, " + replyInfo);
            if ((eventHandler != null) && (inviteListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (inviteListener != null) {
                            Log.D(TAG, "onReplyOfInviteNotify inner, " +replyInfo);
                            inviteListener.onReplyOfInviteNotify(replyInfo);
                        }
                    }
                });
            }
        }

        // Same routing as onInviteResponse: invite listener, info-level log, inviteTaskId
        // forwarded unlogged.
        @Override
        public void onReplyResponse(final String inviteTaskId, final int code, final String msg) {
            Log.I(TAG, "onReplyResponse, code = " + code + ", msg = " + msg);
            if ((eventHandler != null) && (inviteListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (inviteListener != null) {
                            Log.I(TAG, "onReplyResponse inner, code = " + code + ", msg = " + msg);
                            inviteListener.onReplyResponse(inviteTaskId, code, msg);
                        }
                    }
                });
            }
        }

        // Second callback that goes to dragonflyEventListener; like onCurrentOnlineUsers it writes
        // no log line.
        @Override
        public void onRoomCode(final String roomCode) {
            if ((eventHandler != null) && (dragonflyEventListener != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (dragonflyEventListener != null) {
                            dragonflyEventListener.onRoomCode(roomCode);
                        }
                    }
                });
            }
            }

        // RoomInfo is forwarded on the handler thread, with its content logged both when it is
        // received and when it is delivered.
        @Override
        public void onRoomInfo(final RoomInfo info) {
            Log.D(TAG, "onRoomInfo, info = " + info);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onRoomInfo inner, info = " + info);
                            engineEventListener.onRoomInfo(info);
                        }
                    }
                });
            }
        }

        // The Bitmap reference is handed on as it is; the engine neither copies nor recycles it.
        @Override
        public void onSnapShotComplete(final Bitmap image, final FeedInfo feedInfo) {
            Log.D(TAG, "onSnapShotComplete, image = " + image + ", feedInfo = " + feedInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onSnapShotComplete inner, image = " + image + ", feedInfo = " + feedInfo);
                            engineEventListener.onSnapShotComplete(image, feedInfo);
                        }
                    }
                });
            }
        }

        // Debug statistics use the same path as onRealTimeStatisticInfo but carry a
        // StatisticInfoForDebug object.
        @Override
        public void onStatisticDebugInfo(final StatisticInfoForDebug infoForDebug, final FeedInfo feedInfo) {
            Log.D(TAG, "onStatisticDebugInfo, infoForDebug = " + infoForDebug + ", feedInfo = " + feedInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onStatisticDebugInfo inner, infoForDebug = " + infoForDebug + ", feedInfo = " + feedInfo);
                            engineEventListener.onStatisticDebugInfo(infoForDebug, feedInfo);
                        }
                    }
                });
            }
        }

        // Carries the view tied to the subscribed feed, so the listener receives the render target
        // alongside the event code.
        @Override
        public void onSubscribeEvent(final FeedInfo info, final SubscribeEventCode eventCode, final String eventDetail, final ARTVCView view) {
            Log.D(TAG, "onSubscribeEvent, publisherInfo = " + info + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail + ", view = " + view);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onSubscribeEvent inner, publisherInfo = " + info + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail + ", view = " + view);
                            engineEventListener.onSubscribeEvent(info, eventCode, eventDetail, view);
                        }
                    }
                });
            }
        }

        // subscriberInfo is a plain String, forwarded without parsing.
        @Override
        public void onSubscribeNotify(final FeedInfo publisherInfo, final String subscriberInfo) {
            Log.D(TAG, "onSubscribeNotify, publisherInfo = " + publisherInfo + ", subscriberInfo = " + subscriberInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onSubscribeNotify inner, publisherInfo = " + publisherInfo + ", subscriberInfo = " + subscriberInfo);
                            engineEventListener.onSubscribeNotify(publisherInfo, subscriberInfo);
                        }
                    }
                });
            }
        }

        // Reports the outcome of an unpublish with an UnpublishConfig but reuses the
        // PublishEventCode type for its code.
        @Override
        public void onUnpublishEvent(final UnpublishConfig config, final PublishEventCode eventCode, final String eventDetail) {
            Log.D(TAG, "onUnpublishEvent, config = " + config + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onUnpublishEvent inner, config = " + config + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail);
                            engineEventListener.onUnpublishEvent(config, eventCode, eventDetail);
                        }
                    }
                });
            }
        }

        // Counterpart of onPublishNotify for a feed that has been withdrawn.
        @Override
        public void onUnpublishNotify(final FeedInfo info) {
            Log.D(TAG, "onUnpublishNotify, publisherInfo = " + info);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onUnpublishNotify inner, publisherInfo = " + info);
                            engineEventListener.onUnpublishNotify(info);
                        }
                    }
                });
            }
        }

        // Subscription counterpart of onUnpublishEvent; it has no view parameter, unlike
        // onSubscribeEvent.
        @Override
        public void onUnsubscribeEvent(final FeedInfo info, final SubscribeEventCode eventCode, final String eventDetail) {
            Log.D(TAG, "onUnsubscribeEvent, publisherInfo = " + info + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onUnsubscribeEvent, publisherInfo = " + info + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail);
                            engineEventListener.onUnsubscribeEvent(info, eventCode, eventDetail);
                        }
                    }
                });
            }
        }

        // Last relay. It follows the same check, post and recheck pattern as the rest of the
        // engine-listener callbacks.
        @Override
        public void onUnsubscribeNotify(final FeedInfo publisherInfo, final String subscribeInfo) {
            Log.D(TAG, "onUnsubscribeNotify, publisherInfo = " + publisherInfo + ", subscriberInfo = " + subscribeInfo);
            if ((engineEventListener != null) && (eventHandler != null)) {
                postEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (engineEventListener != null) {
                            Log.D(TAG, "onUnsubscribeNotify inner, publisherInfo = " + publisherInfo + ", subscriberInfo = " + subscribeInfo);
                            engineEventListener.onUnsubscribeNotify(publisherInfo, subscribeInfo);
                        }
                    }
                });
            }
        }
    };

    /**
     * The one manager behind every public method. Its field is never reassigned, and it talks to
     * the server only through whatever SignalSender was installed most recently.
     */
    private ARTVCManager manager = new ARTVCManager(artvcEventListener);

    /**
     * Reads eventHandler once into a local variable, so the null check and the post use the same
     * object even if another thread clears the field in between.
     */
    private void postEvent(Runnable runnable) {
        final Handler handler = eventHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Picks the signalling address in order: first the manifest meta-data value, then the
     * EnvSwitcher tag. Tag 0 and any unknown tag both give the same default address. It needs
     * ContextUtility to hold a Context, which getInstance sets before it calls this constructor.
     */
    private AlipayRtcEngine() {
        Log.I(TAG, "AlipayRtcEngine, viersion = " + ENGINE_VERSION);
        String serverAddress = getSeverAddress();
        if (serverAddress == null) {
            // Reached only when getSeverAddress returned null, meaning the meta-data key was
            // absent, empty or unreadable.
            int envTag = (new EnvSwitcher(ContextUtility.getContext())).getEnv();
            switch (envTag) {
                case 0:
                default:
                    serverAddress = "wss://room.example/ws";
                    break;
                case 1:
                    serverAddress = "wss://room-pre.example/ws";
                    break;
                case 2:
                    serverAddress = "wss://room-dev.example/ws";
                    break;
                case 3:
                    serverAddress = "wss://room-test.example/ws";
                    break;
                case 4:
                    serverAddress = "wss://room-sandbox.example/ws";
                    break;
            }
        }

        // Stored in signalSender as well as handed to the manager, so that getInstance can
        // reinstall this exact sender later.
        signalSender = new WebSocketProcessor(serverAddress);
        manager.setSignalSender(signalSender);
    }

    /**
     * Asks the manager to report its current state. It runs after both event fields are set, so
     * any events the manager raises from it can pass the listener and handler checks.
     */
    private void currentState() {
        if (manager != null) {
            manager.currentState();
        }
    }

    /**
     * 获取单例，并设置上下文
     * @param context   上下文
     */
    static public AlipayRtcEngine getInstance(Context context) {
        // Every call replaces the stored Context, even when the engine already exists, so the most
        // recent caller's Context is the one in use.
        Log.I(TAG, "getInstance, context = " + context);
        synchronized (mutexObject) {
            ContextUtility.setContext(context);
            if (engine == null) {
                engine = new AlipayRtcEngine();
            } else {
                // On later calls the constructor does not run again. Instead the original sender
                // is put back, which discards an address chosen since then through setServerAddr,
                // setServerType or a tagged uid.
                engine.manager.setSignalSender(engine.signalSender);
            }
        }
        return engine;
    }

    /**
     * Reads the manifest meta-data key "artvc_ws_addr", and an empty string counts as absent. Any
     * exception, including a NullPointerException when the app declares no meta-data bundle, is
     * logged and gives null, which makes the constructor fall back to the environment tag.
     */
    private String getSeverAddress() {
        try {
            String  apikey ;
            ApplicationInfo appInfo = ContextUtility.getContext().getPackageManager().getApplicationInfo(
                    ContextUtility.getContext().getPackageName(), PackageManager.GET_META_DATA);
            apikey = appInfo.metaData.getString("artvc_ws_addr");
            if ((apikey != null) && (apikey.length() > 0)) {
                return apikey;
            }
        } catch (Exception e) {
            Log.E(TAG, "Get sever address exception, " + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Returns null when uid is null or carries no separator; otherwise both parts are filled in,
     * and either part may be empty, for example "%##%addrX" gives uid "" and address "addrX".
     */
    private ExtendedUid hasExtraServerAddr(String uid) {
        ExtendedUid result = null;
        if ((uid != null) && (uid.contains(EXTRA_SERVER_TAG))) {
            result = new ExtendedUid();
            // Splits at the first separator only, so "a%##%b%##%c" gives uid "a" and address
            // "b%##%c".
            result.uid = uid.substring(0, uid.indexOf(EXTRA_SERVER_TAG));
            result.serverAddr = uid.substring(uid.indexOf(EXTRA_SERVER_TAG) + EXTRA_SERVER_TAG.length());
        }
        return result;
    }
    /**
     * 配置自动发布
     * @param config    自动发布的配置
     */
    public void configAutoPublish(PublishConfig config) {
        // Passed straight on; the manager keeps the config, and getCurrentAutoPublishConfig reads
        // it back.
        Log.I(TAG, "configAutoPublish, config = " + config);
        manager.setAutoPublishConfig(config);
    }

    /**
     * 创建房间
     *
     * @param params   创建房间参数
     */
    public void createRoom(CreateRoomParams params) {
        Log.I(TAG, "createRoom, params = " + params);
        // A uid with the separator installs its address as the new sender before the room is
        // created, and params.uid is rewritten in place, so the caller's object loses the suffix.
        if (params != null) {
            ExtendedUid extendedUid = hasExtraServerAddr(params.uid);
            if (extendedUid != null) {
                setServerAddr(extendedUid.serverAddr);
                params.uid = extendedUid.uid;
            }
        }

        // Null params reach the manager unchanged; the engine does not reject them.
        manager.createRoom(params);
    }

    /**
     * 清除回调、离开房间并清空上下文
     */
    public void destroy() {
        // Clears the listener and handler first, so events raised during or after the leave are
        // dropped. The IM, invite and dragonfly listener fields are left as they are.
        Log.I(TAG, "destroy");
        engineEventListener = null;
        eventHandler = null;

        manager.leaveRoom();
        // Clears the shared Context; a later getInstance call supplies a new one.
        ContextUtility.setContext(null);
    }

    /**
     * 向SDK注册
     *
     * @param req   注册所需要的参数
     */
    public void doRegister(DeviceRegisterReq req) {
        // Registration parameters go to the manager unchanged; any result comes back through the
        // manager's own channels, not as a return value.
        Log.I(TAG, "doRegister, params = " + req);
        manager.doRegister(req);
    }

    /**
     * 使能扬声器开关
     * @param enable    是否使能扬声器开关
     */
    public void enableSpeaker(boolean enable) {
        // Routes audio playout to the speaker or away from it through the manager; any change in
        // playout mode is reported later through onCurrentAudioPlayoutMode.
        Log.I(TAG, "enableSpeaker, enable = " + enable);
        manager.enableSpeaker(enable);
    }

    /**
     * 获取当前的自动发布设置
     * @return  当前的自动发布设置
     */
    public PublishConfig getCurrentAutoPublishConfig() {
        Log.I(TAG, "getCurrentAutoPublishConfig");
        return manager.getCurrentAutoPublishConfig();
    }

    /**
     * 获取当前房间里面的远端用户
     *
     * @return 当前房间里面的远端用户
     */
    public List<ParticipantInfo> getRemoteUsers() {
        Log.I(TAG, "getRemoteUsers");
        return manager.getRemoteUsers();
    }

    /**
     * 发起邀请
     * @param params    邀请参数
     */
    public String invite(InviteParams params) {
        // Unlike most commands, this one returns a value: the String from manager.invite, passed
        // back unchanged.
        Log.I(TAG, "invite, params = " + params);
        return manager.invite(params);
    }

    /**
     * 是否正处于自动发布的状态
     * @return  是否正处于自动发布的状态
     */
    public boolean isAutoPublish() {
        Log.I(TAG, "isAutoPublish");
        return manager.isAutoPublish();
    }

    /**
     * 是否正处于自动订阅的状态
     * @return  是否正处于自动订阅的状态
     */
    public boolean isAutoSubscribe() {
        Log.I(TAG, "isAutoSubscribe");
        return manager.isAutoSubscribe();
    }

    /**
     * 查看指定来源的视频是否已开启预览
     * @param videoSource   视频来源
     * @return 返回布尔值，表示是否开启了视频预览
     */
    public boolean isPreviewStarted(PublishVideoSource videoSource) {
        Log.I(TAG, "isPreviewStarted, videoSource = " + videoSource);
        return manager.isPreviewStarted(videoSource);
    }

    /**
     * 邀请码入会
     *
     * @param code  邀请码。
     */
    public void joinCode(String code) {
        Log.I(TAG, "joinCode, " + code);
        manager.joinCode(code);
    }

    /**
     * 加入会议
     *
     * @param params   参会参数
     */
    public void joinRoom(JoinRoomParams params) {
        Log.I(TAG, "joinRoom, params = " + params);
        // Same uid handling as createRoom: the address suffix is split off, installed as the
        // sender, and removed from params.uid before the manager sees it.
        if (params != null) {
            ExtendedUid extendedUid = hasExtraServerAddr(params.uid);
            if (extendedUid != null) {
                setServerAddr(extendedUid.serverAddr);
                params.uid = extendedUid.uid;
            }
        }
        manager.joinRoom(params);
    }

    /**
     * 离开会议，用于结束当前参与的会议。
     */
    public void leaveRoom() {
        Log.I(TAG, "leaveRoom");
        manager.leaveRoom();
    }

    /**
     * 暂停或者取消暂停所有的本地发送出去的音频流
     * @param muted 是否暂停所有的本地的音频流
     */
    public void muteAllLocalAudio(boolean muted) {
        Log.I(TAG, "muteAllLocalAudio, muted = " + muted);
        manager.muteAllLocalAudio(muted);
    }

    /**
     * 暂停或者取消暂停所有的本地发送出去的视频流
     * @param muted 是否暂停所有的本地的视频流
     */
    public void muteAllLocalVideo(boolean muted) {
        Log.I(TAG, "muteAllLocalVideo, muted = " + muted);
        manager.muteAllLocalVideo(muted);
    }

    /**
     * 暂停或者取消暂停所有的远端用户的音频流
     * @param muted 是否暂停所有远端用户的音频流
     */
    public void muteAllRemoteAudio(boolean muted) {
        Log.I(TAG, "muteAllRemoteAudio, muted = " + muted);
        manager.muteAllRemoteAudio(muted);
    }

    /**
     * 暂停或者取消暂停所有的远端视频流
     * @param muted 是否暂停所有的远端视频流
     */
    public void muteAllRemoteVideo(boolean muted) {
        Log.I(TAG, "muteAllRemoteVideo, muted = " + muted);
        manager.muteAllRemoteVideo(muted);
    }

    /**
     * 暂停或者恢复向外发送本地音频流
     * @param audioInfo 指定的本地音频流
     * @param muted 是否暂停发送音频流
     */
    public void muteLocalAudio(LocalAudioInfo audioInfo, boolean muted) {
        Log.I(TAG, "muteLocalAudio, info = " + audioInfo + ", muted = " + muted);
        manager.muteLocalAudio(audioInfo, muted);
    }

    /**
     * 暂停或者恢复向外发送本地视频流
     * @param videoInfo 指定的本地视频流
     * @param muted 是否暂停发送视频流
     */
    public void muteLocalVideo(LocalVideoInfo videoInfo, boolean muted) {
        Log.I(TAG, "muteLocalVideo, info = " + videoInfo + ", muted = " + muted);
        manager.muteLocalVideo(videoInfo, muted);
    }

    /**
     * 暂停或者恢复远端音频流
     * @param audioInfo 指定的远端音频流
     * @param muted 是否暂停接收远端音频流
     */
    public void muteRemoteAudio(RemoteAudioInfo audioInfo, boolean muted) {
        Log.I(TAG, "muteRemoteAudio, info = " + audioInfo + ", muted = " + muted);
        manager.muteRemoteAudio(audioInfo, muted);
    }

    /**
     * 暂停或者恢复远端视频流
     * @param videoInfo 指定的远端视频流
     * @param muted 是否暂停接收远端视频流
     */
    public void muteRemoteVideo(RemoteVideoInfo videoInfo, boolean muted) {
        Log.I(TAG, "muteRemoteVideo, info = " + videoInfo + ", muted = " + muted);
        manager.muteRemoteVideo(videoInfo, muted);
    }

    /**
     * 透传来自activity的onRequestPermissionsResult到底层SDK
     * @param requestCode 权限请求的code
     * @param permissions 权限申请列表
     * @param grantResults 权限申请结果列表
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int [] grantResults) {
        Log.I(TAG, "onRequestPermissionsResult: " + requestCode);
        // Forwards the activity's permission result so the manager can continue whatever device
        // access was waiting on it; only requestCode is logged.
        manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 发布本地音视频
     *
     * @param config   发布原始音视频的配置信息
     */
    public void publish(PublishConfig config) {
        Log.I(TAG, "publish, config = " + config);
        manager.publish(config);
    }

    /**
     * 回复邀请
     *
     * @param param 回复邀请的参数
     */
    public void replyInvite(ReplyOfInviteParam param) {
        Log.I(TAG, "replyInvite, params = " + param);
        manager.replyInvite(param);
    }

    /**
     * 发送自定义消息
     *
     * @param msg 自定义消息内容
     */
    public void sendMessage(Msg4Send msg) {
        // Not logged, unlike the other commands, so message content never reaches the log here.
        if (manager != null) {
            manager.sendMessage(msg);
        }
    }

    /**
     * 设置是否自动发布和自动订阅
     * @param autoPublish 是否自动发布
     * @param autoSubscribe 是否自动订阅
     */
    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
        Log.I(TAG, "setAutoPublishSubscribe, autoPub = " + autoPublish + ", autoSub = " + autoSubscribe);
        manager.setAutoPublishSubscribe(autoPublish, autoSubscribe);
    }

    /**
     * 设置蜻蜓回调事件监听
     *
     * @param listener  蜻蜓事件回调监听
     */
    @Deprecated
    public void setDragonflyListener(DragonflyEventListener listener) {
        // Used only by the onCurrentOnlineUsers and onRoomCode relays; delivery still needs
        // eventHandler to be set.
        dragonflyEventListener = listener;
    }

    /**
     * 设置IM消息回调事件监听
     *
     * @param listener  IM事件回调监听
     */
    public void setImListener(AlipayRtcEngineIMListener listener) {
        // Receives the onMsgReceive and onMsgSend relays; setting it alone is not enough, because
        // eventHandler must also be non-null.
        imListener = listener;
    }

    /**
     * 设置邀请事件回调监听
     *
     * @param listener  邀请事件回调监听
     */
    public void setInviteListener(AlipayRtcEngineInviteListener listener) {
        // Receives invite notices, replies to invites, and the responses to invite and
        // replyInvite.
        inviteListener = listener;
    }

    /**
     * 用于设置日志类
     *
     * @param logger 自定义的日志类
     */
    public void setLogger(Logger logger) {
        Log.I(TAG, "setLogger, logger = " + logger);
        // The log line above goes through the previous logger; only later messages use the new
        // one.
        Log.setLogger(logger);
    }

    /**
     * 设置外部上报接口
     * @param reportInterface 外部上报接口
     */
    public void setReportInterface(ReportInterface reportInterface) {
        // The report interface belongs to the manager; the engine keeps no reference to it.
        if (manager != null) {
            manager.setReportInterface(reportInterface);
        }
    }

    /**
     * 注册Rtc业务回调接口
     *
     * @param listener  Rtc业务回调接口
     * @param handler   用于设置回调发生在哪个线程
     */
    public void setRtcListenerAndHandler(AlipayRtcEngineEventListener listener, Handler handler) {
        Log.I(TAG, "setRtcListenerAndHandler, listener = " + listener + ", handelr = " + handler);
        // The listener is assigned before the handler, and both must be non-null for any engine
        // event to be delivered. Passing null for either one stops delivery.
        engineEventListener = listener;
        eventHandler = handler;

        currentState();
    }

    /**
     * Builds a new sender on every call and does not store it in signalSender, so the next
     * getInstance call replaces it with the constructor's sender.
     */
    public void setServerAddr(String serverAddr) {
        WebSocketProcessor processor = new WebSocketProcessor(serverAddr);
        manager.setSignalSender(processor);
    }

    /**
     * 设置服务器类型
     *
     * @param type  服务器类型
     */
    public void setServerType(ServerType type) {
        Log.I(TAG, "setServerType, type = " + type);
        // Production address, kept for any ServerType not named in the switch below.
        String address = "wss://room.example/ws";
        // A null type makes the enum switch throw a NullPointerException before any sender is
        // built.
        switch (type) {
            case ARTVCRoomServerType_Dev:
                address = "wss://room-dev.example/ws";
                break;
            case ARTVCRoomServerType_Sandbox:
                address = "wss://room-sandbox.example/ws";
                break;
            case ARTVCRoomServerType_Test:
                address = "wss://room-test.example/ws";
                break;
            case ARTVCRoomServerType_PreOnline:
                address = "wss://room-pre.example/ws";
                break;
            default:
                break;
        }

        // As with setServerAddr, this sender lasts only until the next getInstance call.
        WebSocketProcessor processor = new WebSocketProcessor(address);
        manager.setSignalSender(processor);
    }

    public void snapshot(FeedInfo feedInfo) {
        Log.I(TAG, "snapshot, info = " + feedInfo);
        // Forwarded to the manager; the image arrives later through onSnapShotComplete together
        // with the FeedInfo.
        manager.snapshot(feedInfo);
    }

    /**
     * 开启摄像头预览
     */
    public void startCameraPreview() {
        Log.I(TAG, "startCameraPreview");
        // Camera preview is started through the manager; its progress is reported through the
        // onCameraPreviewInfo and onCameraPreviewFirstFrame relays.
        manager.startCameraPreview();
    }

    /**
     * 关闭摄像头预览
     */
    public void stopCameraPreview() {
        Log.I(TAG, "stopCameraPreview");
        // Calls the manager's stopPreview.
        manager.stopPreview();
    }

    /**
     * 订阅发布信息
     *
     * @param config   订阅该发布信息的配置信息
     */
    public void subscribe(SubscribeConfig config) {
        Log.I(TAG, "subscribe, config = " + config);
        // The subscribe config goes to the manager unchanged; results arrive through the manager's
        // events, not as a return value.
        manager.subscribe(config);
    }

    /**
     * 切换相机
     */
    public void switchCamera() {
        Log.I(TAG, "switchCamera");
        // Switches between the device cameras through the manager, without arguments.
        manager.switchCamera();
    }

    /**
     * 取消发布本地音视频
     *
     * @param config   配置信息
     */
    public void unpublish(UnpublishConfig config) {
        Log.I(TAG, "unpublish, config = " + config);
        // Unpublish results, if reported, arrive through onUnpublishEvent.
        manager.unpublish(config);
    }

    /**
     * 取消订阅发布信息
     *
     * @param config   取消订阅的配置信息
     */
    public void unsubscribe(UnsubscribeConfig config) {
        Log.I(TAG, "unsubscribe, config = " + config);
        // Last command. It forwards the UnsubscribeConfig as it is, and the manager does all the
        // work.
        manager.unsubscribe(config);
    }
}
