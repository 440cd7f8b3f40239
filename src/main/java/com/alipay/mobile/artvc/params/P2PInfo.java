/*
 * Peer-connection signalling data for a session and stream: a type string, an SDP string and a
 * list of candidate entries that starts empty.
 */
package com.alipay.mobile.artvc.params;

import java.util.ArrayList;
import java.util.List;

public class P2PInfo {

    /**
     * One candidate: an id, an integer label and the candidate text. It has no toString, so lists
     * of it print default object identities.
     */
    public static class Candidate {
        public String id;
        public int label;
        public String candidate;
    }


    public String sessionId;

    public String type;

    public String sdp;

    public List<Candidate> candidates = new ArrayList<>();

    public String streamId;

    @Override
    public String toString() {
        return "P2PInfo{" +
                "sessionId='" + sessionId + '\'' +
                ", type='" + type + '\'' +
                ", sdp='" + sdp + '\'' +
                ", candidates=" + candidates +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}
