/*
 * Result of StatisticInfo.updateEncoderStatistics: five newline-separated text blocks, one per
 * statistics group, printed together by toString. The fields stay null until assigned.
 */
package com.alipay.mobile.artvc.statistic;

public class StatisticInfoForDebug {
    public String bwe;
    public String connection;
    public String videoSend;
    public String videoRecv;
    public String encoder;

    @Override
    public String toString() {
        return "StatisticInfoForDebug{" +
                "bwe='" + bwe + '\'' +
                ", connection='" + connection + '\'' +
                ", videoSend='" + videoSend + '\'' +
                ", videoRecv='" + videoRecv + '\'' +
                ", encoder='" + encoder + '\'' +
                '}';
    }
}
