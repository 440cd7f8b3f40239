// Stand-in for the RTC SDK's peer connection client. No native media layer is here: it keeps the call's settings,
// sinks, ICE servers and remote candidates; an offer or answer (which needs the media engine) is reported to the
// events as a peer connection error, and close reports the connection closed.
package com.alipay.mobile.artvccore.biz.client;

import alipay.webrtc.EglBase;
import alipay.webrtc.IceCandidate;
import alipay.webrtc.PeerConnection;
import alipay.webrtc.SessionDescription;
import alipay.webrtc.VideoCapturer;
import alipay.webrtc.VideoRenderer;
import alipay.webrtc.VideoSink;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeerConnectionClient {
    public static final String VIDEO_TRACK_ID = com.alipay.mobile.artvc.client.PeerConnectionClient.VIDEO_TRACK_ID;
    public static final String NO_MEDIA_ENGINE = "no native media engine";

    public interface PeerConnectionEvents extends com.alipay.mobile.artvc.client.PeerConnectionClient.PeerConnectionEvents {
    }

    public static class PeerConnectionParameters
            extends com.alipay.mobile.artvc.client.PeerConnectionClient.PeerConnectionParameters {
        public PeerConnectionParameters(boolean videoCallEnabled, boolean tracing, int videoPreviewWidth,
                int videoPreviewHeight, int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                String videoCodec, boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled,
                int audioStartBitrate, String audioCodec, boolean noAudioProcessing, boolean aecDump,
                boolean saveInputAudio, boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                boolean disableBuiltInNS, boolean enableLevelControl, boolean disableWebRtcAGCAndHPF,
                boolean enableRtcEventLog, Object dataChannelParameters, boolean videoSend, boolean videoRecv,
                boolean audioSend, boolean audioRecv, boolean useFrontCamera, boolean forceRelay) {
            super(videoCallEnabled, tracing, videoPreviewWidth, videoPreviewHeight, videoWidth, videoHeight, videoFps,
                    videoMaxBitrate, videoCodec, videoCodecHwAcceleration, videoFlexfecEnabled, audioStartBitrate,
                    audioCodec, noAudioProcessing, aecDump, saveInputAudio, useOpenSLES, disableBuiltInAEC,
                    disableBuiltInAGC, disableBuiltInNS, enableLevelControl, disableWebRtcAGCAndHPF, enableRtcEventLog,
                    dataChannelParameters, videoSend, videoRecv, audioSend, audioRecv, useFrontCamera, forceRelay);
        }
    }

    private final Context context;
    private final EglBase eglBase;
    private PeerConnectionParameters params;
    private com.alipay.mobile.artvc.client.PeerConnectionClient.PeerConnectionEvents events;
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription remoteDescription;
    private VideoCapturer videoCapturer;
    private boolean audioEnabled = true;
    private boolean cameraEnabled = true;
    private boolean videoSourceStopped;
    private boolean statsEnabled;
    private int statsPeriodMs;
    private int videoMaxBitrate;
    private boolean closed;

    public PeerConnectionClient(Context context, EglBase eglBase) {
        this.context = context;
        this.eglBase = eglBase;
    }

    public void createPeerConnectionFactory(PeerConnectionParameters params,
            com.alipay.mobile.artvc.client.PeerConnectionClient.PeerConnectionEvents events) {
        this.params = params;
        this.events = events;
    }

    public void createPeerConnection(VideoSink localSink, VideoRenderer.Callbacks remoteRenderer,
            VideoCapturer videoCapturer, List<PeerConnection.IceServer> iceServers) {
        this.videoCapturer = videoCapturer;
        setPeerconnectionIceServers(iceServers);
    }

    public void setPeerconnectionIceServers(List<PeerConnection.IceServer> servers) {
        synchronized (iceServers) {
            iceServers.clear();
            if (servers != null) {
                iceServers.addAll(servers);
            }
        }
    }

    public List<PeerConnection.IceServer> getIceServers() {
        synchronized (iceServers) {
            return new ArrayList<>(iceServers);
        }
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        synchronized (remoteCandidates) {
            remoteCandidates.add(candidate);
        }
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        synchronized (remoteCandidates) {
            remoteCandidates.removeAll(Arrays.asList(candidates));
        }
    }

    public List<IceCandidate> getRemoteCandidates() {
        synchronized (remoteCandidates) {
            return new ArrayList<>(remoteCandidates);
        }
    }

    public void setRemoteDescription(SessionDescription sdp) {
        remoteDescription = sdp;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void createOffer() {
        if (events != null) {
            events.onPeerConnectionError(NO_MEDIA_ENGINE);
        }
    }

    public void createAnswer() {
        if (events != null) {
            events.onPeerConnectionError(NO_MEDIA_ENGINE);
        }
    }

    /**
     * Only stores the flag in this stub, so no audio is muted or unmuted; the SDK's client enables
     * or disables its local audio track here.
     */
    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    /**
     * Only stores the flag in this stub, so the local video keeps its state; the SDK's client
     * enables or disables its local video track here.
     */
    public void setCameraEnable(boolean enable) {
        cameraEnabled = enable;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void stopVideoSource() {
        videoSourceStopped = true;
    }

    public void startVideoSource() {
        videoSourceStopped = false;
    }

    public boolean isVideoSourceStopped() {
        return videoSourceStopped;
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        statsEnabled = enable;
        statsPeriodMs = periodMs;
    }

    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        videoMaxBitrate = maxBitrateKbps == null ? 0 : maxBitrateKbps;
    }

    /**
     * Empty in this stub, so the camera in use never changes; the SDK's client switches its
     * capturer to the other camera.
     */
    public void switchCamera() {
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (videoCapturer != null) {
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (events != null) {
            events.onPeerConnectionClosed();
        }
    }
}
