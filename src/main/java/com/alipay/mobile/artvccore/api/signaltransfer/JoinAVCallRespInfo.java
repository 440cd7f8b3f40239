/*
 * Holds a join-call response built on alipay.webrtc types: an offer SessionDescription, a list of
 * ICE candidates, and separate STUN and TURN IceServer lists, plus room, peer, token, config and
 * msg strings.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import alipay.webrtc.IceCandidate;
import alipay.webrtc.PeerConnection;
import alipay.webrtc.SessionDescription;

import java.util.List;

public class JoinAVCallRespInfo {
    public String roomId;
    public String peerId;

    public String token;

    /**
     * 媒体协商内容
     */
    public SessionDescription offerSdp;
    public List<IceCandidate> iceCandidates;

    /**
     * A boxed Integer rather than an int, so it can be null when no mode was set.
     */
    public Integer callMode;
    public List<PeerConnection.IceServer> stunServers;
    public List<PeerConnection.IceServer> turnServers;


    public String config;
    public String msg;
}
