/*
 * Holder for one snapshot of send, receive, loss, round-trip and CPU figures, all kept as
 * preformatted Strings rather than numbers. Callers must parse them to do any arithmetic. Every
 * field starts as null, and toString prints an unassigned one as null inside quotes.
 */
package com.alipay.mobile.artvc.statistic;

public class RealTimeStatisticReport {
    public String totalSendBitrate;
    public String totalRecvBitrate;
    public String rtt;
    public String videoSendBitrate;
    public String videoSendFps;
    public String videoRecvBitrate;
    public String videoRecvFps;
    public String audioSendBitrate;
    public String audioRecvBitrate;
    /**
     * Loss rates are Strings like the rest, so their format is whatever the code filling this
     * object wrote.
     */
    public String videoLossRate;
    public String audioLossRate;
    public String cpu;

    @Override
    public String toString() {
        return "RealTimeStatisticReport{" +
                "totalSendBitrate='" + totalSendBitrate + '\'' +
                ", totalRecvBitrate='" + totalRecvBitrate + '\'' +
                ", rtt='" + rtt + '\'' +
                ", videoSendBitrate='" + videoSendBitrate + '\'' +
                ", videoSendFps='" + videoSendFps + '\'' +
                ", videoRecvBitrate='" + videoRecvBitrate + '\'' +
                ", videoRecvFps='" + videoRecvFps + '\'' +
                ", audioSendBitrate='" + audioSendBitrate + '\'' +
                ", audioRecvBitrate='" + audioRecvBitrate + '\'' +
                ", videoLossRate='" + videoLossRate + '\'' +
                ", audioLossRate='" + audioLossRate + '\'' +
                ", cpu='" + cpu + '\'' +
                '}';
    }
}
