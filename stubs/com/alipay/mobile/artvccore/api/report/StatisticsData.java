// Stand-in for the RTC SDK's call statistics report: the values a finished call reports, plus free extras.
package com.alipay.mobile.artvccore.api.report;

import java.util.List;
import java.util.Map;

public class StatisticsData {
    public int result;
    public String localIp;
    public String remoteIp;
    public List<String> turnServers;
    public List<String> stunServers;
    public boolean isP2P;
    public long sentAudioPackgs;
    public long sentVideoPackgs;
    public long sentAudioBytes;
    public long sentVideoBytes;
    public long recvAudioPackgs;
    public long recvVideoPackgs;
    public long recvAudioBytes;
    public long recvVideoBytes;
    public long callDuration;
    public int sentMinRtt;
    public int sentMaxRtt;
    public Map<String, String> extras;

    /** Takes one round-trip time sample into the sent-side minimum and maximum. */
    public void setSentRtt(int rtt) {
        if (sentMinRtt == 0 || rtt < sentMinRtt) {
            sentMinRtt = rtt;
        }
        if (rtt > sentMaxRtt) {
            sentMaxRtt = rtt;
        }
    }
}
