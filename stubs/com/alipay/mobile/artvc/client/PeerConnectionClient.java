// Stand-in for the RTC room client's peer connection client: its parameters and event contract. The native media
// layer that makes the connection is not here.
package com.alipay.mobile.artvc.client;

import alipay.webrtc.IceCandidate;
import alipay.webrtc.SessionDescription;
import alipay.webrtc.StatsReport;

public class PeerConnectionClient {
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /** The call's media settings, in the order the callers pass them. */
    public static class PeerConnectionParameters {
        public boolean videoCallEnabled;
        public boolean tracing;
        public int videoPreviewWidth;
        public int videoPreviewHeight;
        public int videoWidth;
        public int videoHeight;
        public int videoFps;
        public int videoMaxBitrate;
        public String videoCodec;
        public boolean videoCodecHwAcceleration;
        public boolean videoFlexfecEnabled;
        public int audioStartBitrate;
        public String audioCodec;
        public boolean noAudioProcessing;
        public boolean aecDump;
        public boolean saveInputAudio;
        public boolean useOpenSLES;
        public boolean disableBuiltInAEC;
        public boolean disableBuiltInAGC;
        public boolean disableBuiltInNS;
        public boolean enableLevelControl;
        public boolean disableWebRtcAGCAndHPF;
        public boolean enableRtcEventLog;
        public Object dataChannelParameters;
        public boolean videoSend;
        public boolean videoRecv;
        public boolean audioSend;
        public boolean audioRecv;
        public boolean useFrontCamera;
        public boolean forceRelay;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean tracing, int videoPreviewWidth,
                int videoPreviewHeight, int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                String videoCodec, boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled,
                int audioStartBitrate, String audioCodec, boolean noAudioProcessing, boolean aecDump,
                boolean saveInputAudio, boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                boolean disableBuiltInNS, boolean enableLevelControl, boolean disableWebRtcAGCAndHPF,
                boolean enableRtcEventLog, Object dataChannelParameters, boolean videoSend, boolean videoRecv,
                boolean audioSend, boolean audioRecv, boolean useFrontCamera, boolean forceRelay) {
            this.videoCallEnabled = videoCallEnabled;
            this.tracing = tracing;
            this.videoPreviewWidth = videoPreviewWidth;
            this.videoPreviewHeight = videoPreviewHeight;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudio = saveInputAudio;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.dataChannelParameters = dataChannelParameters;
            this.videoSend = videoSend;
            this.videoRecv = videoRecv;
            this.audioSend = audioSend;
            this.audioRecv = audioRecv;
            this.useFrontCamera = useFrontCamera;
            this.forceRelay = forceRelay;
        }

        public PeerConnectionParameters copy() {
            return new PeerConnectionParameters(videoCallEnabled, tracing, videoPreviewWidth, videoPreviewHeight,
                    videoWidth, videoHeight, videoFps, videoMaxBitrate, videoCodec, videoCodecHwAcceleration,
                    videoFlexfecEnabled, audioStartBitrate, audioCodec, noAudioProcessing, aecDump, saveInputAudio,
                    useOpenSLES, disableBuiltInAEC, disableBuiltInAGC, disableBuiltInNS, enableLevelControl,
                    disableWebRtcAGCAndHPF, enableRtcEventLog, dataChannelParameters, videoSend, videoRecv, audioSend,
                    audioRecv, useFrontCamera, forceRelay);
        }

        @Override
        public String toString() {
            return "PeerConnectionParameters{" + videoWidth + "x" + videoHeight + "@" + videoFps + ", codec="
                    + videoCodec + ", send=" + videoSend + "/" + audioSend + ", recv=" + videoRecv + "/" + audioRecv
                    + "}";
        }
    }
}
