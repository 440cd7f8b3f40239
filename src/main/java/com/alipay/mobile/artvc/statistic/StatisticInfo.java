/*
 * Turns one batch of WebRTC StatsReport entries into readable text blocks for debugging.
 * updateEncoderStatistics walks the reports once and sorts each into video send, video receive,
 * bandwidth estimate or active connection text. It uses getReportMap to look up the fields that
 * select or summarise a report. It then builds an encoder summary from the frame rate and bitrates
 * found, plus readings from the CpuMonitor given at construction. No state is kept between calls
 * apart from that monitor.
 */
package com.alipay.mobile.artvc.statistic;

import alipay.webrtc.StatsReport;

import com.alipay.mobile.artvc.client.PeerConnectionClient;
import com.alipay.mobile.artvccore.biz.monitor.CpuMonitor;

import java.util.HashMap;
import java.util.Map;

public class StatisticInfo {
    /**
     * May be null; then the encoder summary has no CPU line.
     */
    private CpuMonitor _cpuMonitor;

    public StatisticInfo(CpuMonitor cpuMonitor){
        _cpuMonitor = cpuMonitor;
    }

    /**
     * Flattens a report's values into name-to-value pairs, skipping any entry that is not a
     * StatsReport.Value; if a name repeats, the later value wins.
     */
    private Map<String,String> getReportMap(StatsReport report){
        Map<String,String> reportMap = new HashMap<>();
        for (Object valObj : report.values){
            if ((valObj instanceof StatsReport.Value)){
                StatsReport.Value value = (StatsReport.Value)valObj;
                reportMap.put(value.name, value.value);
            }
        }
        return reportMap;
    }

    /**
     * An empty reports array yields four empty blocks and an encoder block holding at most the CPU
     * line. The branches form an else-if chain tested in order, so a report matching the send test
     * is never considered for the receive, bandwidth or connection blocks. When several reports
     * match one branch, each is appended to its block, but fps, targetBitrate and actualBitrate
     * keep only the last one seen.
     */
    public StatisticInfoForDebug updateEncoderStatistics(StatsReport[] reports) {
        StatisticInfoForDebug statisticInfoForDebug = new StatisticInfoForDebug();
        StringBuilder encoderStat = new StringBuilder(128);
        StringBuilder bweStat = new StringBuilder();
        StringBuilder connectionStat = new StringBuilder();
        StringBuilder videoSendStat = new StringBuilder();
        StringBuilder videoRecvStat = new StringBuilder();
        String fps = null;
        String targetBitrate = null;
        String actualBitrate = null;

        for (StatsReport report : reports) {
            // A send report counts only when its googTrackId contains the client's video track id;
            // any other send report is skipped.
            if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send")) {
                // Send video statistics.
                Map<String, String> reportMap = getReportMap(report);
                String trackId = reportMap.get("googTrackId");
                if (trackId != null && trackId.contains(PeerConnectionClient.VIDEO_TRACK_ID)) {
                    fps = reportMap.get("googFrameRateSent");
                    videoSendStat.append(report.id).append("\n");
                    for (Object valObj : report.values) {
                        if (valObj instanceof StatsReport.Value){
                            StatsReport.Value value = (StatsReport.Value)valObj;
                            // replace removes every occurrence of goog, so googFrameRateSent is
                            // printed as FrameRateSent.
                            String name = value.name.replace("goog", "");
                            videoSendStat.append(name).append("=").append(value.value).append("\n");
                        }
                    }
                }
            } else if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv")) {
                // Receive video statistics.
                Map<String, String> reportMap = getReportMap(report);
                // Check if this stat is for video track.
                String frameWidth = reportMap.get("googFrameWidthReceived");
                // Only receive reports carrying googFrameWidthReceived are appended; the rest are
                // skipped entirely.
                if (frameWidth != null) {
                    videoRecvStat.append(report.id).append("\n");
                    for (Object valObj : report.values) {
                        if (valObj instanceof StatsReport.Value){
                            StatsReport.Value value = (StatsReport.Value)valObj;
                            String name = value.name.replace("goog", "");
                            videoRecvStat.append(name).append("=").append(value.value).append("\n");
                        }
                    }
                }
            } else if (report.id.equals("bweforvideo")) {
                // BWE statistics.
                Map<String, String> reportMap = getReportMap(report);
                // Matched by exact id rather than by type; these two bitrates feed the encoder
                // summary built after the loop.
                targetBitrate = reportMap.get("googTargetEncBitrate");
                actualBitrate = reportMap.get("googActualEncBitrate");
                bweStat.append(report.id).append("\n");
                for (Object valObj : report.values) {
                    if (valObj instanceof StatsReport.Value){
                        StatsReport.Value value = (StatsReport.Value)valObj;
                        // Also strips Available, so googAvailableSendBandwidth is printed as
                        // SendBandwidth.
                        String name = value.name.replace("goog", "").replace("Available", "");
                        bweStat.append(name).append("=").append(value.value).append("\n");
                    }
                }
            } else if (report.type.equals("googCandidatePair")) {
                // Connection statistics.
                Map<String, String> reportMap = getReportMap(report);
                String activeConnection = reportMap.get("googActiveConnection");
                // Only a pair whose googActiveConnection is exactly the string true is shown, so
                // inactive candidate pairs are left out.
                if (activeConnection != null && activeConnection.equals("true")) {
                    connectionStat.append(report.id).append("\n");
                    for (Object valObj : report.values){
                        if (valObj instanceof StatsReport.Value){
                            StatsReport.Value value = (StatsReport.Value)valObj;
                            String name = value.name.replace("goog", "");
                            connectionStat.append(name).append("=").append(value.value).append("\n");
                        }
                    }
                }
            }
        }
        statisticInfoForDebug.bwe = bweStat.toString();
        statisticInfoForDebug.connection = connectionStat.toString();
        statisticInfoForDebug.videoSend = videoSendStat.toString();
        statisticInfoForDebug.videoRecv = videoRecvStat.toString();

        // Each summary line is added only if its value was found, always in the fixed order Fps,
        // Target BR, Actual BR, then CPU.
        if (fps != null) {
            encoderStat.append("Fps:  ").append(fps).append("\n");
        }
        if (targetBitrate != null) {
            encoderStat.append("Target BR: ").append(targetBitrate).append("\n");
        }
        if (actualBitrate != null) {
            encoderStat.append("Actual BR: ").append(actualBitrate).append("\n");
        }
        if (_cpuMonitor != null) {
            // The CPU line shows current over average usage followed by the average frequency
            // scale, and it has no trailing newline.
            encoderStat.append("CPU%: ")
                    .append(_cpuMonitor.getCpuUsageCurrent())
                    .append("/")
                    .append(_cpuMonitor.getCpuUsageAverage())
                    .append(". Freq: ")
                    .append(_cpuMonitor.getFrequencyScaleAverage());
        }
        statisticInfoForDebug.encoder = encoderStat.toString();

        return statisticInfoForDebug;
    }
}
