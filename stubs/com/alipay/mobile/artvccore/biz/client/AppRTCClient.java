// Stand-in for the RTC SDK's call-client contract (what the call manager asks of a client), its events and its
// signalling parameters.
package com.alipay.mobile.artvccore.biz.client;

import alipay.webrtc.CameraVideoCapturer;
import alipay.webrtc.IceCandidate;
import alipay.webrtc.PeerConnection;
import alipay.webrtc.SessionDescription;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

import java.util.List;

public interface AppRTCClient {
    void disconnect();

    boolean isSignalParametersSetAlready();

    void createConnection(SessionParameters sessionParameters, FunctionBaseInfo.FunctionType funcType, String peerId,
                          String sessionId);

    void replyConnection(SessionParameters sessionParameters, FunctionBaseInfo.FunctionType funcType, String peerId,
                         String sessionId);

    void sendOfferSdp(SessionDescription sdp);

    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void setCameraEnable(boolean enable);

    void setMicMute(boolean mute);

    void switchSpeaker(boolean enable);

    void switchCamera(CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler);

    void sendJoinCallAck();

    interface AVRTCEvents {
        void onConnected();

        void onDisconnected();

        void onError(int errCode, String msg);
    }

    /** The signalling result: ICE servers, who starts, and the addresses and offer that came with it. */
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        public final String clientId;
        public final String wssUrl;
        public final String wssPostUrl;
        public final SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, String clientId,
                                   String wssUrl, String wssPostUrl, SessionDescription offerSdp,
                                   List<IceCandidate> iceCandidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.clientId = clientId;
            this.wssUrl = wssUrl;
            this.wssPostUrl = wssPostUrl;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }
}
