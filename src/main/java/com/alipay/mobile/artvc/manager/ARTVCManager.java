/*
 * Fronts one AlipayRtcClient for the app. Public calls are logged and forwarded to that client;
 * some calls create it on demand under mutexObject, while the rest do nothing until it exists. The
 * client reports back through clientEventListener, which relays each event to the
 * ARTVCEventListener given to the constructor. The same listener also drives device monitoring: a
 * successful room entry or any room info posts initMonitor to the main thread, and leaving posts
 * releaseMonitor. The monitors feed audio-device, network, phone-interrupt and leave/return events
 * back here, and the leave/return path snapshots the client's mute states, mutes according to the
 * business config and restores those states on return.
 */
package com.alipay.mobile.artvc.manager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.artvc.alipayConfig.AlipayConfig;
import com.alipay.mobile.artvc.alipayLog.AlipayLog;
import com.alipay.mobile.artvc.alipayReport.AlipayReporter;
import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.client.AlipayRtcClient;
import com.alipay.mobile.artvc.client.AlipayRtcClientEventListener;
import com.alipay.mobile.artvc.client.AppRTVCAudioManager;
import com.alipay.mobile.artvc.config.ConfigManager;
import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterReq;
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvccore.biz.monitor.CpuMonitor;
import com.alipay.mobile.artvc.monitor.InterruptMonitor;
import com.alipay.mobile.artvc.monitor.NetMonitor;
import com.alipay.mobile.artvc.monitor.UserLeaveHintMonitor;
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
import com.alipay.mobile.artvc.params.SubscribeConfig;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.params.UnsubscribeConfig;
import com.alipay.mobile.artvc.report.ReportInterface;
import com.alipay.mobile.artvc.report.ReportManager;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;
import com.alipay.mobile.artvc.transfer.SignalSender;
import com.alipay.mobile.artvc.utilities.AppCommonUtility;
import com.alipay.mobile.artvc.utilities.ContextUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ARTVCManager {
    private static final String TAG = "ARTVCManager";
    /**
     * Receives every relayed client event plus the audio-mode and network-type reports; each use
     * is null-checked, so a null listener simply drops events.
     */
    private ARTVCEventListener eventListener;
    /**
     * Bound to the main looper; monitor setup, teardown and the deferred state report all go
     * through it, so the monitor fields are written on the main thread.
     */
    private Handler mainThreadHandler;
    /**
     * Stays null where CpuMonitor.isSupported() is false, and is still null if the client is built
     * before initMonitor has run; the client receives it later through updateMonitor.
     */
    private CpuMonitor cpuMonitor;
    private InterruptMonitor interruptMonitor;
    private NetMonitor netMonitor;

    /**
     * Created lazily by initRtcClient and never cleared in this class; most public methods are
     * no-ops while it is null.
     */
    private AlipayRtcClient rtcClient = null;
    /**
     * Guards creation of rtcClient and the monitor hand-off on the main thread, so initMonitor's
     * runnable sees either no client or one whose listener, CPU monitor and report manager are
     * already set.
     */
    private final Object mutexObject = new Object();

    /**
     * createRoom and joinRoom skip client creation while this is null, so setSignalSender must
     * come first for them; the other creating calls build the client even with a null sender.
     */
    private SignalSender signalSender;

    /**
     * Recorded by createRoom and joinRoom whenever their params are non-null, and used to pick the
     * background config; both stay null until then.
     */
    private String currentBizName = null;
    private String currentSubBiz = null;

    /**
     * Created in initLogger with an AlipayReporter; setReportInterface can swap the reporter, and
     * this same manager is handed to each client initRtcClient builds.
     */
    private ReportManager reportManager = null;

    /**
     * initLogger runs before initConfig so the logger is installed before initConfig writes its
     * log line; no client or monitor exists until later calls.
     */
    public ARTVCManager(ARTVCEventListener eventListener) {
        this.eventListener = eventListener;
        mainThreadHandler = new Handler(Looper.getMainLooper());
        initLogger();
        initConfig();
        Log.I(TAG, "ARTVCManager");
    }


    /**
     * Installs an AlipayConfig into the ConfigManager singleton and keeps the singleton in
     * configManager, which the leave/return listener queries per business on each event.
     */
    private void initConfig() {
        Log.I(TAG, "initConfig, inAlipay = true");
        configManager = ConfigManager.getInstance();
        AlipayConfig alipayConfig = new AlipayConfig();
        configManager.setConfig(alipayConfig);
    }


    /**
     * The global Log backend is replaced before this method logs, so its own message already goes
     * through AlipayLog.
     */
    private void initLogger() {
        reportManager = new ReportManager();
        Log.setLogger(new AlipayLog());
        reportManager.setReporter(new AlipayReporter());
        Log.I(TAG, "initLogger, inAlipay =true, inDragonfly = false, inMpaas = false");
    }


    /**
     * Called when room entry succeeds or room info arrives, and runs later on the main thread. It
     * builds and starts the audio manager, then starts the interrupt, network and leave/return
     * monitors, each wired to a listener field of this class. A CpuMonitor is created only where
     * supported. The client may have been built earlier with a null audio manager and CPU monitor,
     * so the final locked step pushes the new ones into it.
     */
    private void initMonitor() {
        Log.I(TAG, "initMonitor");
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.I(TAG, "initMonitor inner");
                audioManager = AppRTVCAudioManager.create(ContextUtility.getContext());
                Log.D(TAG, "Initializing the audio manager...");
                // Starting with audioManagerEvents makes every later device change update
                // currentAudioDevice and reach the listener.
                audioManager.start(audioManagerEvents);

                interruptMonitor = new InterruptMonitor();
                interruptMonitor.setListener(interruptListener);
                interruptMonitor.startMonitor();

                netMonitor = new NetMonitor(ContextUtility.getContext(), netChangeListener);
                netMonitor.startMonitor();


                userLeaveHintMonitor = new UserLeaveHintMonitor();
                userLeaveHintMonitor.setListener(userLeaveHintListener);
                userLeaveHintMonitor.startMonitor();

                // Create cpu monitor when supported
                if (CpuMonitor.isSupported()) {
                    cpuMonitor = new CpuMonitor(ContextUtility.getContext());
                }

                // Locked so initRtcClient cannot be midway through building a client during the
                // hand-off; with no client yet, the monitors simply stay in their fields and the
                // next initRtcClient picks them up.
                synchronized (mutexObject) {
                    if (rtcClient != null) {
                        rtcClient.updateMonitor(audioManager, cpuMonitor);
                    }
                }
            }
        });
    }


    /**
     * Builds a new client from the current signalSender and audioManager, either of which may
     * still be null here, then attaches the event listener, CPU monitor and report manager. Each
     * call overwrites rtcClient with the new client.
     */
    private void initRtcClient() {
        Log.I(TAG, "initRtcClient");
        synchronized (mutexObject) {
            rtcClient = new AlipayRtcClient(signalSender, audioManager);
            rtcClient.setEventListener(clientEventListener);
            rtcClient.setCpuMonitor(cpuMonitor);
            rtcClient.setReportManager(reportManager);
        }
    }


    /**
     * The mute path saves the client's four current state maps, then mutes all local and remote
     * audio and video. The unmute path walks those saved maps and unmutes only entries whose saved
     * value is true, building a fresh info object from the source or feedId. If unmute comes
     * before any mute, the maps are the initial empty HashMaps and nothing changes. With no
     * client, neither path does anything.
     */
    private void muteFromPhoneCallInterrupt(boolean mute) {
        Log.I(TAG, "muteFromPhoneCallInterrupt");
        if (rtcClient != null) {
            if (mute) {
                publishVideoSourceBooleanMapForPhoneInteerupt = rtcClient.getAllPublishVideoStates();
                publishAudioSourceBooleanMapForPhoneInteerupt = rtcClient.getAllPublishAudioStates();

                subscribeVideoStatesForPhoneInteerupt = rtcClient.getAllSubscribeVideoStates();
                subscribeAudioStatesForPhoneInteerupt = rtcClient.getAllSubscribeAudioStates();

                // The snapshots are taken before muting so that they hold the states from before
                // the interrupt.
                muteAllLocalAudio(mute);
                muteAllLocalVideo(mute);
                muteAllRemoteAudio(mute);
                muteAllRemoteVideo(mute);
            } else {
                // Each true entry becomes one muteLocalVideo(info, false) call. For example, a map
                // holding a single source mapped to true yields exactly one unmute for that
                // source, and false entries are skipped.
                for (Map.Entry<PublishVideoSource, Boolean> entry : publishVideoSourceBooleanMapForPhoneInteerupt.entrySet()) {
                    if (entry.getValue()) {
                        LocalVideoInfo localVideoInfo = new LocalVideoInfo();
                        localVideoInfo.videoSource = entry.getKey();
                        muteLocalVideo(localVideoInfo, false);
                    }
                }
                for (Map.Entry<PublishAudioSource, Boolean> entry : publishAudioSourceBooleanMapForPhoneInteerupt.entrySet()) {
                    if (entry.getValue()) {
                        LocalAudioInfo localAudioInfo = new LocalAudioInfo();
                        localAudioInfo.audioSource = entry.getKey();
                        muteLocalAudio(localAudioInfo, false);
                    }
                }

                for (Map.Entry<FeedInfo, Boolean> entry : subscribeVideoStatesForPhoneInteerupt.entrySet()) {
                    if (entry.getValue()) {
                        RemoteVideoInfo remoteVideoInfo = new RemoteVideoInfo();
                        // Remote media is addressed by feedId only; no other FeedInfo field is
                        // copied into the info object.
                        remoteVideoInfo.feedId = entry.getKey().feedId;
                        muteRemoteVideo(remoteVideoInfo, false);
                    }
                }
                for (Map.Entry<FeedInfo, Boolean> entry : subscribeAudioStatesForPhoneInteerupt.entrySet()) {
                    if (entry.getValue()) {
                        RemoteAudioInfo remoteAudioInfo = new RemoteAudioInfo();
                        remoteAudioInfo.feedId = entry.getKey().feedId;
                        muteRemoteAudio(remoteAudioInfo, false);
                    }
                }
            }
        }
    }


    /**
     * Posted through the same main-thread handler as initMonitor, so it runs after any setup
     * already queued. It stops and nulls the audio manager and the interrupt, network and
     * leave/return monitors. The null checks make a repeated call, or a call made before setup, do
     * nothing.
     */
    private void releaseMonitor() {
        Log.I(TAG, "releaseMonitor");
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.I(TAG, "releaseMonitor inner");
                if (audioManager != null) {
                    audioManager.stop();
                    audioManager = null;
                }
                if (interruptMonitor != null) {
                    interruptMonitor.stopMonitor();
                    interruptMonitor = null;
                }
                if (netMonitor != null) {
                    netMonitor.stopMonitor();
                    netMonitor = null;
                }
                if (userLeaveHintMonitor != null) {
                    userLeaveHintMonitor.stopMonitor();
                    userLeaveHintMonitor = null;
                }
            }
        });

    }

    /**
     * Without a client, the room is created only if a signal sender is set; otherwise no request
     * goes out. bizName and subBiz are still recorded whenever params is non-null, and they later
     * select the background config.
     */
    public void createRoom(CreateRoomParams params) {
        Log.I(TAG, "createRoom");
        if (rtcClient == null) {
            if (signalSender != null) {
                initRtcClient();
                rtcClient.createRoom(params);
            }
        } else {
            rtcClient.createRoom(params);
        }
        if (null != params) {
            currentBizName = params.bizName;
            currentSubBiz = params.subBiz;
        }
    }

    /**
     * Reports the playout mode and then the network type to the listener. When no audio device is
     * known yet, the report is posted to the main thread, where the device is checked again and
     * Init's ordinal is sent if it is still unknown; otherwise both reports go out at once on the
     * caller's thread. For example, before any onAudioDeviceChanged the listener receives
     * AudioDevice.Init.ordinal().
     */
    public void currentState() {
        Log.I(TAG, "currentState");
        if (eventListener != null) {
            if (currentAudioDevice == null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentAudioDevice == null) {
                            eventListener.onCurrentAudioPlayoutMode(AppRTVCAudioManager.AudioDevice.Init.ordinal());
                        } else {
                            eventListener.onCurrentAudioPlayoutMode(currentAudioDevice.ordinal());
                        }

                        // The raw state is mapped with adapteNetwork, the same mapping
                        // netChangeListener uses, so both paths report network types in one
                        // scheme.
                        int netType = AppCommonUtility.getCurrentState(ContextUtility.getContext());

                        eventListener.onCurrentNetworkType(AppCommonUtility.adapteNetwork(netType));
                    }
                });
            } else {
                eventListener.onCurrentAudioPlayoutMode(currentAudioDevice.ordinal());
                int netType = AppCommonUtility.getCurrentState(ContextUtility.getContext());
                eventListener.onCurrentNetworkType(AppCommonUtility.adapteNetwork(netType));
            }
        }
    }

    /**
     * Unlike createRoom, this creates the client even when no signal sender has been set.
     */
    public void doRegister(DeviceRegisterReq deviceRegisterReq) {
        Log.I(TAG, "doRegister");
        if (rtcClient == null) {
            initRtcClient();
        }
        rtcClient.doRegister(deviceRegisterReq);
    }

    public void enableSpeaker(boolean enable) {
        Log.I(TAG, "enableSpeaker");
        if (rtcClient != null) {
            rtcClient.enalbeSpeaker(enable);
        }
    }

    /**
     * Returns null while no client exists.
     */
    public PublishConfig getCurrentAutoPublishConfig() {
        Log.I(TAG, "getCurrentAutoPublishConfig");
        if (rtcClient != null) {
            return rtcClient.getCurrentAutoPublishConfig();
        }
        return null;
    }

    /**
     * Returns null, not an empty list, while no client exists.
     */
    public List<ParticipantInfo> getRemoteUsers() {
        Log.I(TAG, "getRemoteUsers");
        if (rtcClient != null) {
            return rtcClient.getRemoteParticipants();
        }
        return null;
    }

    /**
     * Creates the client if needed, regardless of signalSender, and returns whatever the client
     * returns for the invite.
     */
    public String invite(InviteParams params) {
        Log.I(TAG, "invite");
        if (rtcClient == null) {
            initRtcClient();
        }

        return rtcClient.invite(params);
    }

    /**
     * Returns false while no client exists.
     */
    public boolean isAutoPublish() {
        Log.I(TAG, "isAutoPublish");
        if (rtcClient != null) {
            return rtcClient.isAutoPublish();
        }
        return false;
    }

    public boolean isAutoSubscribe() {
        Log.I(TAG, "isAutoSubscribe");
        if (rtcClient != null) {
            return rtcClient.isAutoSubscribe();
        }
        return false;
    }

    public boolean isPreviewStarted(PublishVideoSource publishVideoSource) {
        Log.I(TAG, "isPreviewStarted");
        if (rtcClient != null) {
            return rtcClient.isPreviewStarted(publishVideoSource);
        }
        return false;
    }

    /**
     * Does nothing without a client; unlike joinRoom, it never creates one.
     */
    public void joinCode(String roomCode) {
        Log.I(TAG, "joinCode");
        if (rtcClient != null) {
            rtcClient.joinCode(roomCode);
        }
    }

    /**
     * Follows the same creation rule as createRoom: with no client and no signal sender, nothing
     * is sent, but bizName and subBiz are still recorded from non-null params.
     */
    public void joinRoom(JoinRoomParams joinRoomParams) {
        Log.I(TAG, "joinRoom");
        if (rtcClient == null) {
            if (signalSender != null) {
                initRtcClient();
                rtcClient.joinRoom(joinRoomParams);
            }
        } else {
            rtcClient.joinRoom(joinRoomParams);
        }
        if (null != joinRoomParams) {
            currentBizName = joinRoomParams.bizName;
            currentSubBiz = joinRoomParams.subBiz;
        }
    }

    public void leaveRoom() {
        Log.I(TAG, "leaveRoom");
        if (rtcClient != null) {
            rtcClient.leaveRoom();
        }
    }

    /**
     * Also reached from interruptListener with code 100 when an interrupt of type 0 arrives.
     */
    public void leaveRoomWithInterupt(int code) {
        Log.I(TAG, "leaveRoomWithInterupt");
        if (rtcClient != null) {
            rtcClient.leaveRoomWithInterupt(code);
        }
    }

    /**
     * Used by both the phone-interrupt and leave/return paths; it is a no-op while no client
     * exists, like the other three mute-all methods.
     */
    public void muteAllLocalAudio(boolean mute) {
        Log.I(TAG, "muteAllLocalAudio");
        if (rtcClient != null) {
            rtcClient.muteAllLocalAudio(mute);
        }
    }

    public void muteAllLocalVideo(boolean mute) {
        Log.I(TAG, "muteAllLocalVideo");
        if (rtcClient != null) {
            rtcClient.muteAllLocalVideo(mute);
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        Log.I(TAG, "muteAllRemoteAudio");
        if (rtcClient != null) {
            rtcClient.muteAllRemoteAudio(mute);
        }
    }

    public void muteAllRemoteVideo(boolean mute) {
        Log.I(TAG, "muteAllRemoteVideo");
        if (rtcClient != null) {
            rtcClient.muteAllRemoteVideo(mute);
        }
    }

    /**
     * The boolean is the mute flag; the restore loops pass false to unmute a single source.
     */
    public void muteLocalAudio(LocalAudioInfo localAudioInfo, boolean b) {
        Log.I(TAG, "muteLocalAudio");
        if (rtcClient != null) {
            rtcClient.muteLocalAudio(localAudioInfo, b);
        }
    }

    public void muteLocalVideo(LocalVideoInfo localVideoInfo, boolean b) {
        Log.I(TAG, "muteLocalVideo");
        if (rtcClient != null) {
            rtcClient.muteLocalVideo(localVideoInfo, b);
        }
    }

    public void muteRemoteAudio(RemoteAudioInfo remoteAudioInfo, boolean b) {
        Log.I(TAG, "muteRemoteAudio");
        if (rtcClient != null) {
            rtcClient.muteRemoteAudio(remoteAudioInfo, b);
        }
    }

    public void muteRemoteVideo(RemoteVideoInfo remoteVideoInfo, boolean b) {
        Log.I(TAG, "muteRemoteVideo");
        if (rtcClient != null) {
            rtcClient.muteRemoteVideo(remoteVideoInfo, b);
        }
    }

    /**
     * Permission results are dropped if no client exists yet.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.D(TAG, "onRequestPermissionsResult: " + requestCode);
        if (rtcClient != null) {
            rtcClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Publishing, subscribing and their reverses all need an existing client and do nothing
     * otherwise.
     */
    public void publish(PublishConfig publishConfig) {
        Log.I(TAG, "publish");
        if (rtcClient != null) {
            rtcClient.publish(publishConfig);
        }
    }

    /**
     * Creates the client if needed, so a reply can go out before any room is created or joined.
     */
    public void replyInvite(ReplyOfInviteParam replyOfInviteParam) {
        Log.I(TAG, "replyInvite");
        if (rtcClient == null) {
            initRtcClient();
        }
        rtcClient.replyInvite(replyOfInviteParam);
    }

    /**
     * The message is logged through its string form before forwarding, and it is dropped when no
     * client exists.
     */
    public void sendMessage(Msg4Send msg4Send) {
        Log.I(TAG, "sendMessage, " + msg4Send);
        if (rtcClient != null) {
            rtcClient.sendMessage(msg4Send);
        }
    }

    /**
     * Creates the client if needed, so the auto-publish config can be set before any room exists.
     */
    public void setAutoPublishConfig(PublishConfig publishConfig) {
        Log.I(TAG, "setAutoPublishConfig");
        if (rtcClient == null) {
            initRtcClient();
        }
        if (rtcClient != null) {
            rtcClient.setAutoPublishConfig(publishConfig);
        }
    }

    /**
     * Also creates the client if needed, so auto publish and subscribe can be chosen before
     * joining.
     */
    public void setAutoPublishSubscribe(boolean autoPub, boolean autoSub) {
        Log.I(TAG, "setAutoPublishSubscribe");
        if (rtcClient == null) {
            initRtcClient();
        }
        if (rtcClient != null) {
            rtcClient.setAutoPubSub(autoPub, autoSub);
        }
    }

    /**
     * Replaces the AlipayReporter that initLogger installed in reportManager.
     */
    public void setReportInterface(ReportInterface reportInterface) {
        Log.I(TAG, "setReportInterface");
        if (reportManager != null) {
            reportManager.setReporter(reportInterface);
        }
    }

    /**
     * The sender is stored for clients created later and is also pushed into an existing client,
     * so it can be set before or after the client exists.
     */
    public void setSignalSender(SignalSender sender) {
        Log.I(TAG, "setSignalSender");
        signalSender = sender;
        if (rtcClient != null) {
            rtcClient.updateSignalSender(sender);
        }
    }

    public void snapshot(FeedInfo feedInfo) {
        Log.I(TAG, "snapshot");
        if (rtcClient != null) {
            rtcClient.snapshot(feedInfo);
        }
    }

    /**
     * Creates the client if needed, so the camera preview can start before any room exists.
     */
    public void startCameraPreview() {
        Log.I(TAG, "startCameraPreview");
        if (rtcClient == null) {
            initRtcClient();
        }
        rtcClient.startCameraPreview();
    }

    public void stopPreview() {
        Log.I(TAG, "stopPreview");
        if (rtcClient != null) {
            rtcClient.stopPreview();
        }
    }

    public void subscribe(SubscribeConfig subscribeConfig) {
        Log.I(TAG, "subscribe");
        if (rtcClient != null) {
            rtcClient.subscribe(subscribeConfig);
        }
    }

    public void switchCamera() {
        Log.I(TAG, "switchCamera");
        if (rtcClient != null) {
            rtcClient.switchCamera();
        }
    }

    public void unpublish(UnpublishConfig unpublishConfig) {
        Log.I(TAG, "unpublish");
        if (rtcClient != null) {
            rtcClient.unpublish(unpublishConfig);
        }
    }

    public void unsubscribe(UnsubscribeConfig unsubscribeConfig) {
        Log.I(TAG, "unsubscribe");
        if (rtcClient != null) {
            rtcClient.unsubscribe(unsubscribeConfig);
        }
    }

    /**
     * manager audio
     */
    private AppRTVCAudioManager audioManager;
    /**
     * Last device reported through audioManagerEvents, and null until the first report, which
     * currentState treats as Init; releaseMonitor does not clear it.
     */
    private AppRTVCAudioManager.AudioDevice currentAudioDevice;

    /**
     * Records the selected device and reports its ordinal, so currentState can answer later
     * without querying the audio manager.
     */
    private AppRTVCAudioManager.AudioManagerEvents audioManagerEvents = new AppRTVCAudioManager.AudioManagerEvents() {
        @Override
        public void onAudioDeviceChanged(AppRTVCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTVCAudioManager.AudioDevice> availableAudioDevices) {
            Log.I(TAG, "onAudioDeviceChanged, selected = " + selectedAudioDevice);
            currentAudioDevice = selectedAudioDevice;
            if (eventListener != null) {
                eventListener.onCurrentAudioPlayoutMode(selectedAudioDevice.ordinal());
            }
        }
    };

    /**
     * phone call interrupt
     */
    private InterruptMonitor.APInterruptListener interruptListener = new InterruptMonitor.APInterruptListener() {
        // Only interrupt type 0 acts, by leaving the room through leaveRoomWithInterupt with code
        // 100; any other type is only logged.
        @Override
        public void onInterrupt(int interruptType) {
            Log.I(TAG, "onInterrupt, type = " + interruptType);
            if (interruptType == 0) {
                leaveRoomWithInterupt(100);
            }
        }
    };



    /**
     * Snapshots used by muteFromPhoneCallInterrupt. The mute path replaces them wholesale with the
     * client's maps, and they start empty so an early restore loops over nothing.
     */
    private Map<PublishVideoSource, Boolean> publishVideoSourceBooleanMapForPhoneInteerupt = new HashMap<>();
    private Map<PublishAudioSource, Boolean> publishAudioSourceBooleanMapForPhoneInteerupt = new HashMap<>();

    private Map<FeedInfo, Boolean> subscribeVideoStatesForPhoneInteerupt = new HashMap<>();
    private Map<FeedInfo, Boolean> subscribeAudioStatesForPhoneInteerupt = new HashMap<>();

    /**
     * Snapshots used by the leave/return listener. They are replaced on every leave while a client
     * exists, even when the config mutes nothing, and on return they are read only for the
     * categories the config stops.
     */
    private Map<PublishVideoSource, Boolean> publishVideoSourceBooleanMapForBackground = new HashMap<>();
    private Map<PublishAudioSource, Boolean> publishAudioSourceBooleanMapForBackground = new HashMap<>();

    private Map<FeedInfo, Boolean> subscribeVideoStatesForPhoneBackground = new HashMap<>();
    private Map<FeedInfo, Boolean> subscribeAudioStatesForPhoneBackground = new HashMap<>();

    /**
     * Set in initConfig and queried by business and sub-business on each leave/return event.
     */
    private ConfigManager configManager;

    /**
     * network changes
     */
    private NetMonitor.APNetChangeListener netChangeListener = new NetMonitor.APNetChangeListener() {
        // Reports each network change through the same adapteNetwork mapping that currentState
        // uses.
        @Override
        public void onNetWorkChanged(int netType) {
            Log.I(TAG, "onNetWorkChanged, networkMode = " + netType);
            if (eventListener != null) {
                eventListener.onCurrentNetworkType(AppCommonUtility.adapteNetwork(netType));
            }
        }
    };

    /**
     * Created in initMonitor and stopped in releaseMonitor.
     */
    private UserLeaveHintMonitor userLeaveHintMonitor;
    /**
     * On leave (0), all four state maps are saved and then only the categories whose config flag
     * is set are muted; with no client, nothing is saved or muted. On return (1), entries whose
     * saved value is true are unmuted, again only for flagged categories. For example, with only
     * stopCameraSendInBackground set, leaving mutes all local video and returning unmutes each
     * saved video source mapped to true. Other behaviour values do nothing.
     */
    private UserLeaveHintMonitor.APUserLeaveHintListener userLeaveHintListener = new UserLeaveHintMonitor.APUserLeaveHintListener() {
        @Override
        public void onUserLeaveOrReturn(int behaviour) {
            Log.I(TAG, "onUserLeaveOrReturn, " + behaviour);

            // The config is looked up again on every event from the current business names, so a
            // business change between leave and return changes which categories are restored.
            ConfigManager.BackgroundConfig config = configManager.getConfig(currentBizName, currentSubBiz);

            // 0: user left the app, 1: user returned from background
            if (behaviour == 0) {
                if (rtcClient != null) {
                    publishVideoSourceBooleanMapForBackground = rtcClient.getAllPublishVideoStates();
                    publishAudioSourceBooleanMapForBackground = rtcClient.getAllPublishAudioStates();

                    subscribeVideoStatesForPhoneBackground = rtcClient.getAllSubscribeVideoStates();
                    subscribeAudioStatesForPhoneBackground = rtcClient.getAllSubscribeAudioStates();


                    if (config.stopCameraSendInBackground) {
                        muteAllLocalVideo(true);
                    }

                    if (config.stopAudioSendInBackground) {
                        muteAllLocalAudio(true);
                    }
                    if (config.stopVideoPlayInBackground) {
                        muteAllRemoteVideo(true);
                    }
                    if (config.stopAudioPlayInBackground) {
                        muteAllRemoteAudio(true);
                    }

                }
            } else if (behaviour == 1) {
                // There is no client check on this branch; each unmute helper already skips its
                // call when the client is null.
                if (config.stopCameraSendInBackground) {
                    for (Map.Entry<PublishVideoSource, Boolean> entry : publishVideoSourceBooleanMapForBackground.entrySet()) {
                        if (entry.getValue() == true) {
                            LocalVideoInfo info = new LocalVideoInfo();
                            info.videoSource = entry.getKey();
                            muteLocalVideo(info, false);
                        }
                    }
                }


                if (config.stopAudioSendInBackground) {
                    for (Map.Entry<PublishAudioSource, Boolean> entry : publishAudioSourceBooleanMapForBackground.entrySet()) {
                        if (entry.getValue() == true) {
                            LocalAudioInfo info = new LocalAudioInfo();
                            info.audioSource = entry.getKey();
                            muteLocalAudio(info, false);
                        }
                    }
                }
                if (config.stopVideoPlayInBackground) {
                    for (Map.Entry<FeedInfo, Boolean> entry : subscribeVideoStatesForPhoneBackground.entrySet()) {
                        if (entry.getValue() == true) {
                            RemoteVideoInfo info = new RemoteVideoInfo();
                            info.feedId = entry.getKey().feedId;
                            muteRemoteVideo(info, false);
                        }
                    }
                }
                if (config.stopAudioPlayInBackground) {
                    for (Map.Entry<FeedInfo, Boolean> entry : subscribeAudioStatesForPhoneBackground.entrySet()) {
                        if (entry.getValue() == true) {
                            RemoteAudioInfo info = new RemoteAudioInfo();
                            info.feedId = entry.getKey().feedId;
                            muteRemoteAudio(info, false);
                        }
                    }
                }
            }
        }
    };

    /**
     * client event listener
     */
    private AlipayRtcClientEventListener clientEventListener = new AlipayRtcClientEventListener() {
        // Every callback in this listener forwards its arguments unchanged to eventListener when
        // it is non-null; only onEnterRoom, onLeaveRoom and onRoomInfo also start or stop the
        // monitors.
        @Override
        public void onBandwidthImportanceChangeNotify(boolean isImportant, double importance, FeedInfo feedInfo) {
            Log.I(TAG, "onBandwidthImportanceChangeNotify");
            if (eventListener != null) {
                eventListener.onBandwidthImportanceChangeNotify(isImportant, importance, feedInfo);
            }
        }

        @Override
        public void onCameraPreviewFirstFrame() {
            Log.I(TAG, "onCameraPreviewFirstFrame");
            if (eventListener != null) {
                eventListener.onCameraPreviewFirstFrame();
            }
        }

        @Override
        public void onCameraPreviewInfo(ARTVCView ARTVCView) {
            Log.I(TAG, "onCameraPreviewInfo");
            if (eventListener != null) {
                eventListener.onCameraPreviewInfo(ARTVCView);
            }
        }

        @Override
        public void onCameraPreviewStop() {
            Log.I(TAG, "onCameraPreviewStop");
            if (eventListener != null) {
                eventListener.onCameraPreviewStop();
            }
        }

        @Override
        public void onCurrentOnlineUsers(List<String> users) {
            Log.I(TAG, "onCurrentOnlineUsers");
            if (eventListener != null) {
                eventListener.onCurrentOnlineUsers(users);
            }
        }

        // A result of 0 starts the monitors after the listener has been told; any other result
        // starts nothing.
        @Override
        public void onEnterRoom(int result) {
            Log.I(TAG, "onEnterRoom");
            if (eventListener != null) {
                eventListener.onEnterRoom(result);
            }

            if (result == 0) {
                initMonitor();
            }
        }

        @Override
        public void onError(int code, String detail, Bundle extraInfo) {
            Log.I(TAG, "onError");
            if (eventListener != null) {
                eventListener.onError(code, detail, extraInfo);
            }
        }

        @Override
        public void onInviteNotify(InviteInfo inviteInfo) {
            Log.I(TAG, "onInviteNotify");
            if (eventListener != null) {
                eventListener.onInviteNotify(inviteInfo);
            }
        }

        @Override
        public void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo) {
            Log.I(TAG, "onInviteReply");
            if (eventListener != null) {
                eventListener.onInviteReply(replyOfInviteInfo);
            }
        }

        @Override
        public void onInviteResponse(String inviteId, int code, String detail) {
            Log.I(TAG, "onInviteResponse");
            if (eventListener != null) {
                eventListener.onInviteResponse(inviteId, code, detail);
            }
        }

        // The monitors are released after the listener hears of the leave, whatever the code.
        @Override
        public void onLeaveRoom(int code) {
            Log.I(TAG, "onLeaveRoom");
            if (eventListener != null) {
                eventListener.onLeaveRoom(code);
            }

            releaseMonitor();
        }

        @Override
        public void onMsgReceive(Msg4Receive msg4Receive) {
            Log.I(TAG, "onMsgReceive");
            if (eventListener != null) {
                eventListener.onMsgReceive(msg4Receive);
            }
        }

        @Override
        public void onMsgSend(int code, String msgId, long timestamp) {
            Log.I(TAG, "onMsgSend");
            if (eventListener != null) {
                eventListener.onMsgSend(code, msgId, timestamp);
            }
        }

        @Override
        public void onParticipantsEnter(List<ParticipantInfo> participantInfos) {
            Log.I(TAG, "onParticipantsEnter");
            if (eventListener != null) {
                eventListener.onParticipantsEnter(participantInfos);
            }
        }

        @Override
        public void onParticipantsLeave(List<ParticipantLeaveInfo> participantInfos) {
            Log.I(TAG, "onParticipantsLeave");
            if (eventListener != null) {
                eventListener.onParticipantsLeave(participantInfos);
            }
        }

        @Override
        public void onPublishEvent(PublishConfig config, PublishEventCode code, String detail, FeedInfo feedInfo) {
            Log.I(TAG, "onPublishEvent");
            if (eventListener != null) {
                eventListener.onPublishEvent(config, code, detail, feedInfo);
            }
        }

        @Override
        public void onPublishNotify(FeedInfo feedInfo) {
            Log.I(TAG, "onPublishNotify");
            if (eventListener != null) {
                eventListener.onPublishNotify(feedInfo);
            }
        }

        @Override
        public void onRealTimeStatisticInfo(RealTimeStatisticReport report, FeedInfo feedInfo) {
            Log.I(TAG, "onRealTimeStatisticInfo");
            if (eventListener != null) {
                eventListener.onRealTimeStatisticInfo(report, feedInfo);
            }
        }

        @Override
        public void onRecordFinished(String detail) {
            Log.I(TAG, "onRecordFinished");
            if (eventListener != null) {
                eventListener.onRecordFinished(detail);
            }
        }

        @Override
        public void onRecordInfo(String info) {
            Log.I(TAG, "onRecordInfo");
            if (eventListener != null) {
                eventListener.onRecordInfo(info);
            }
        }

        @Override
        public void onRemoteViewFirstFrame(FeedInfo feedInfo, ARTVCView ARTVCView) {
            Log.I(TAG, "onRemoteViewFirstFrame");
            if (eventListener != null) {
                eventListener.onRemoteViewFirstFrame(feedInfo, ARTVCView);
            }
        }

        @Override
        public void onRemoteViewStop(FeedInfo feedInfo, ARTVCView ARTVCView) {
            Log.I(TAG, "onRemoteViewStop");
            if (eventListener != null) {
                eventListener.onRemoteViewStop(feedInfo, ARTVCView);
            }
        }

        @Override
        public void onReplyOfInviteNotiry(ReplyOfInviteInfo info) {
            Log.I(TAG, "onReplyOfInviteNotify");
            if (eventListener != null) {
                eventListener.onReplyOfInviteNotiry(info);
            }
        }

        @Override
        public void onReplyResponse(String requestId, int code, String detail) {
            Log.I(TAG, "onReplyResponse");
            if (eventListener != null) {
                eventListener.onReplyResponse(requestId, code, detail);
            }
        }

        @Override
        public void onRoomCode(String code) {
            Log.I(TAG, "onRoomCode");
            if (eventListener != null) {
                eventListener.onRoomCode(code);
            }
        }

        // Any non-null room info also starts the monitors, independently of onEnterRoom, so either
        // event can trigger initMonitor.
        @Override
        public void onRoomInfo(RoomInfo http2state) {
            Log.I(TAG, "onRoomInfo");
            if (eventListener != null) {
                eventListener.onRoomInfo(http2state);
            }

            if (http2state != null) {
                initMonitor();
            }
        }

        @Override
        public void onSnapShotComplete(Bitmap bitmap, FeedInfo feedInfo) {
            Log.I(TAG, "onSnapShotComplete");
            if (eventListener != null) {
                eventListener.onSnapShotComplete(bitmap, feedInfo);
            }
        }

        @Override
        public void onStatisticDebugInfo(StatisticInfoForDebug debugInfo, FeedInfo feedInfo) {
            Log.I(TAG, "onStatisticDebugInfo");
            if (eventListener != null) {
                eventListener.onStatisticDebugInfo(debugInfo, feedInfo);
            }
        }

        // Logged at debug level with all its arguments, unlike the other callbacks here, which log
        // only their own name.
        @Override
        public void onSubscribeEvent(FeedInfo feedInfo, SubscribeEventCode eventCode, String eventDetail, ARTVCView ARTVCView) {
            Log.D(TAG, "onSubscribeEvent, feedInfo " + feedInfo + ", eventCode = " + eventCode + ", eventDetail = " + eventDetail+", view = "+ARTVCView);
            if (eventListener != null) {
                eventListener.onSubscribeEvent(feedInfo, eventCode, eventDetail, ARTVCView);
            }
        }

        @Override
        public void onSubscribeNotify(FeedInfo feedInfo, String info) {
            Log.I(TAG, "onSubscribeNotify");
            if (eventListener != null) {
                eventListener.onSubscribeNotify(feedInfo, info);
            }
        }

        @Override
        public void onUnpublishEvent(UnpublishConfig msg, PublishEventCode eventCode, String detail) {
            Log.I(TAG, "onUnpublishEvent");
            if (eventListener != null) {
                eventListener.onUnpublishEvent(msg, eventCode, detail);
            }
        }

        @Override
        public void onUnpublishNotify(FeedInfo feedInfo) {
            Log.I(TAG, "onUnpublishNotify");
            if (eventListener != null) {
                eventListener.onUnpublishNotify(feedInfo);
            }
        }

        @Override
        public void onUnsubscribeEvent(FeedInfo feedInfo, SubscribeEventCode eventCode, String eventDetail) {
            Log.I(TAG, "onUnsubscribeEvent");
            if (eventListener != null) {
                eventListener.onUnsubscribeEvent(feedInfo, eventCode, eventDetail);
            }
        }

        @Override
        public void onUnsubscribeNotify(FeedInfo feedInfo, String detail) {
            Log.I(TAG, "onUnsubscribeNotify");
            if (eventListener != null) {
                eventListener.onUnsubscribeNotify(feedInfo, detail);
            }
        }
    };
}
