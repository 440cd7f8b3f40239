// Stand-in for the RTC room client's per-stream connection handler. No native media layer is here: it keeps the
// stream's settings, renderers, ICE servers, remote candidates and the on/off state of each track; an offer or
// answer (which needs the media engine) is reported as a peer connection error, and close reports it closed.
package com.alipay.mobile.artvc.client;

import alipay.webrtc.EglBase;
import alipay.webrtc.IceCandidate;
import alipay.webrtc.PeerConnection;
import alipay.webrtc.PeerConnectionFactory;
import alipay.webrtc.SessionDescription;
import alipay.webrtc.SurfaceViewRenderer;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeerConnectionHandler {
    public static final String NO_MEDIA_ENGINE = "no native media engine";

    public interface EventNotifier {
        void onError(int errorCode, String errorMessage, Bundle extra);

        void onEvent(int eventCode, String eventMessage, Bundle extra);
    }

    public static class AudioVideoFormat {
        public boolean enableVideo;
        public boolean enableAudio;
        public int videoWidth;
        public int videoHeight;
        public int videoFps;
        public int videoBitrate;
    }

    private final PeerConnectionClient.PeerConnectionParameters params;
    private final SurfaceViewRenderer localRenderer;
    private final SurfaceViewRenderer remoteRenderer;
    private final PeerConnectionClient.PeerConnectionEvents events;
    private final EventNotifier notifier;
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private AudioVideoFormat format;
    private SessionDescription remoteDescription;
    private boolean localAudioEnabled;
    private boolean localVideoEnabled;
    private boolean remoteAudioEnabled;
    private boolean remoteVideoEnabled;
    private boolean statsEnabled;
    private boolean closed;

    public PeerConnectionHandler(Context context, EglBase rootEglBase, PeerConnectionClient.PeerConnectionParameters params,
                                 SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer,
                                 PeerConnectionClient.PeerConnectionEvents events, EventNotifier notifier,
                                 PeerConnectionFactory factory) {
        this.params = params;
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
        this.events = events;
        this.notifier = notifier;
        localAudioEnabled = params != null && params.audioSend;
        localVideoEnabled = params != null && params.videoSend;
        remoteAudioEnabled = params != null && params.audioRecv;
        remoteVideoEnabled = params != null && params.videoRecv;
    }

    public void updateAudioVideoFormat(AudioVideoFormat format) {
        this.format = format;
        localAudioEnabled = format.enableAudio;
        localVideoEnabled = format.enableVideo;
    }

    public AudioVideoFormat getAudioVideoFormat() {
        return format;
    }

    public void setICEServers(List<PeerConnection.IceServer> servers) {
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

    public void addRemoteCandidate(IceCandidate candidate) {
        synchronized (remoteCandidates) {
            remoteCandidates.add(candidate);
        }
    }

    public void removeRemoteCandidates(IceCandidate[] candidates) {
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

    public void setLocalAudioEnabled(boolean enable) {
        localAudioEnabled = enable;
    }

    public boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public void setCameraEnable(boolean enable) {
        localVideoEnabled = enable;
    }

    public boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }

    public void setRemoteAudioEnabled(boolean enable) {
        remoteAudioEnabled = enable;
    }

    public boolean isRemoteAudioEnabled() {
        return remoteAudioEnabled;
    }

    public void setVideoEnable(boolean enable) {
        remoteVideoEnabled = enable;
    }

    public boolean isRemoteVideoEnabled() {
        return remoteVideoEnabled;
    }

    public void setStatsReportEnable() {
        statsEnabled = true;
    }

    public void setVideoMaxBitrate() {
    }

    public void switchCamera() {
    }

    public void onResume() {
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (localRenderer != null) {
            localRenderer.release();
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
        }
        if (events != null) {
            events.onPeerConnectionClosed();
        }
    }
}
