/*
 * Holds one playback's report data as public fields with defaults, plus helpers that fill the
 * timing, CPU and first-frame detail fields. Callers set most fields directly and call
 * markPlayStart when playback begins. They then call computeUpsCost and computeFirstPlayCost as
 * those stages finish, since both measure from the stored start time. VideoStatistics reads the
 * fields to build its logged events and sets monitorType itself. reset clears the per-play
 * counters and keeps serviceId and the descriptive fields.
 */
package com.alipay.mobile.beehive.video.statistics;

import android.text.TextUtils;

import com.alipay.mobile.beehive.utils.LogUtils;

import java.util.UUID;

public class VideoReportEvent {
    /**
     * 业务大类, onePlay/startPlay/playing
     */
    public String monitorType = "onePlay";
    /**
     * 产品类型 vod,live，rtc
     */
    public String productType = "vod";
    /**
     * 视频业务码
     */
    public String businessId = "";
    /**
     * appId
     */
    public String sourceAppId = "";
    /**
     * serviceScore
     */
    public String serviceScore = "";
    /**
     * 播放对象的唯一标识
     */
    public String videoVid = "";
    /**
     * 播放结果
     */
    public String status = "success";
    /**
     * 播放结果码
     */
    public int statusCode = 0;
    /**
     * 播放次要结果
     */
    public int statusCodeMinor = 0;
    /**
     * 播放时长，单位为毫秒
     */
    public long playDuration = 0;
    /**
     * 播放器内核
     */
    public String playerCore = "youku";
    /**
     * 解码方式
     */
    public String decodeCore = "software";
    /**
     * 播放方式
     */
    public String playWay = "net";
    /**
     * 退出方式
     */
    public String exitWay = "userexit";
    /**
     * 媒体视频格式
     */
    public String mediaFormat = "";
    /**
     * 协议格式
     */
    public String protoFormat = "";
    /**
     * 调用ups接口的域名
     */
    public String upsHost = "";
    /**
     * ups接口的请求url
     */
    public String upsUrl = "";
    /**
     * 视频解码
     */
    public String videoCodec = "";
    /**
     * 音频解码
     */
    public String audioCodec = "";
    /**
     * 视频清晰度
     */
    public String videoDefinition = "";
    /**
     * 视频时长(毫秒级别)
     */
    public long videoDuration = 0;
    /**
     * 平均码率
     */
    public double avgVideoBitrate = 0;
    /**
     * 平均帧率
     */
    public double avgVideoFps = 0;
    /**
     * 首帧耗时
     */
    public long firstPlayCost = 0;
    /**
     * ups耗时
     */
    public long upsCost = 0;
    /**
     * CDN调度耗时
     */
    public int cdnUrlReqCost = 0;
    /**
     * 首位缓冲耗时
     */
    public int firstBufferingCost = 0;
    /**
     * 卡顿次数
     */
    public int impairTimes = 0;
    /**
     * 卡顿时长
     */
    public int impairDuration = 0;
    /**
     * 跳帧数量
     */
    public int droppedFrames = 0;
    /**
     * 首帧耗时详细信息
     */
    public String firstPlayCostDetails = "";
    /**
     * CPU平均使用率
     */
    public float cpuAvgUsage = -1f;
    /**
     * CPU峰值使用率
     */
    public float cpuMaxUsage = -1f;
    /**
     * 播放是否来自于缓存
     */
    public String playFromCache = "";
    /**
     * 程序所占内存
     */
    public float memUsage = 0;
    /**
     * 当前CPU使用率
     */
    public float cpuUsage = 0;
    /**
     * 解码器名称
     */
    public String decoderName;
    /**
     * 平均解码时间
     */
    public int avgDecodeCost;

    /** "true" when the real start was on the hardware decoder (the view sets it). */
    public String hwDecode = "";
    /**
     * festival_id
     */
    public String festivalId = "";
    /**
     * Free-form text sent as report_string. VideoStatistics URL-encodes it before adding it, and
     * sends the raw text if encoding throws.
     */
    public String reportString = "";
    /**
     * 唯一标识上报实例的字段(每个ReportEvent应该是不同的值)
     */
    public String serviceId;
    /**
     * 记录播放统计的开始时间，在markPlayStart中被赋值
     */
    private long playStartTime = 0;

    /**
     * Each instance gets a new random UUID as serviceId. If generating it throws, the error is
     * logged and serviceId stays null.
     */
    public VideoReportEvent() {
        try {
            serviceId = UUID.randomUUID().toString();
        } catch (Throwable e) {
            LogUtils.printThrowable("VideoStatistics", e);
        }
    }

    /**
     * Must run before computeUpsCost and computeFirstPlayCost. Without it playStartTime is 0, and
     * both would hold the whole current epoch time in milliseconds.
     */
    public void markPlayStart() {
        playStartTime = System.currentTimeMillis();
    }

    public void computeUpsCost() {
        upsCost = System.currentTimeMillis() - playStartTime;
        // Gaps under 10 ms are reported as 0: 7 ms becomes 0, while 12 ms stays 12.
        if (upsCost < 10) {
            upsCost = 0;
        }
    }

    /**
     * Measured from the same markPlayStart mark as upsCost, not from when upsCost was computed,
     * and small values are not clamped.
     */
    public void computeFirstPlayCost() {
        firstPlayCost = System.currentTimeMillis() - playStartTime;
    }

    /**
     * 详细的首帧耗时信息(形式是k1=v1;k2=v2)
     */
    public void parseFirstPlayCostDetails(String content) {
        // Null or empty input returns early and leaves the previous firstPlayCostDetails in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        StringBuilder sb = new StringBuilder("");
        String[] arr = content.split(";");
        if (arr != null && arr.length > 0) {
            for (String temp : arr) {
                if (!TextUtils.isEmpty(temp)) {
                    // Only pieces with exactly one '=' are kept, rewritten as key:value. For
                    // example "a=1;b;c=2=3;d=4" becomes "a:1;d:4;".
                    String[] secondLevel = temp.split("=");
                    if (secondLevel != null && secondLevel.length == 2) {
                        sb.append(secondLevel[0] + ":" + secondLevel[1] + ";");
                    }
                }
            }
        }
        // If no piece is valid this sets the field to "", unlike the early return for empty input,
        // which keeps the old value.
        firstPlayCostDetails = sb.toString();
    }

    public void updateCpuUsage(float usage) {
        // -1 marks that no sample has arrived yet. The first usage is copied in, so the averaging
        // below yields that same value.
        if (cpuAvgUsage < 0) {
            cpuAvgUsage = usage;
        }
        // A running halving average, not a mean of all samples. Starting at 20, a sample of 40
        // gives 30, then a sample of 10 gives 20, so newer samples weigh more.
        cpuAvgUsage = (cpuAvgUsage + usage) / 2;
        // cpuMaxUsage also starts at -1, so any first sample of 0 or more becomes the peak.
        if (usage > cpuMaxUsage) {
            cpuMaxUsage = usage;
        }
    }

    /**
     * Clears only the first-play cost, its details, the stall and dropped-frame counts and
     * playDuration. serviceId, playStartTime, upsCost, the CPU and memory figures and the
     * descriptive fields keep their values.
     */
    public void reset() {
        firstPlayCost = 0;
        firstPlayCostDetails = "";
        impairTimes = impairDuration = droppedFrames = 0;
        playDuration = 0;
    }

    @Override
    public String toString() {
        // VideoStatistics writes this text to its debug log. memUsage, cpuUsage and hwDecode are
        // not part of it.
        return "VideoReportEvent{" +
                "monitorType='" + monitorType + '\'' +
                ", productType='" + productType + '\'' +
                ", businessId='" + businessId + '\'' +
                ", sourceAppId='" + sourceAppId + '\'' +
                ", serviceScore='" + serviceScore + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", videoVid='" + videoVid + '\'' +
                ", status='" + status + '\'' +
                ", statusCode=" + statusCode +
                ", statusCodeMinor=" + statusCodeMinor +
                ", playDuration=" + playDuration +
                ", playerCore='" + playerCore + '\'' +
                ", decodeCore='" + decodeCore + '\'' +
                ", playWay='" + playWay + '\'' +
                ", exitWay='" + exitWay + '\'' +
                ", mediaFormat='" + mediaFormat + '\'' +
                ", protoFormat='" + protoFormat + '\'' +
                ", upsHost='" + upsHost + '\'' +
                ", upsUrl='" + upsUrl + '\'' +
                ", videoCodec='" + videoCodec + '\'' +
                ", audioCodec='" + audioCodec + '\'' +
                ", videoDefinition='" + videoDefinition + '\'' +
                ", videoDuration=" + videoDuration +
                ", avgVideoBitrate=" + avgVideoBitrate +
                ", avgVideoFps=" + avgVideoFps +
                ", firstPlayCost=" + firstPlayCost +
                ", upsCost=" + upsCost +
                ", cdnUrlReqCost=" + cdnUrlReqCost +
                ", firstBufferingCost=" + firstBufferingCost +
                ", impairTimes=" + impairTimes +
                ", impairDuration=" + impairDuration +
                ", droppedFrames=" + droppedFrames +
                ", firstPlayCostDetails='" + firstPlayCostDetails + '\'' +
                ", cpuAvgUsage=" + cpuAvgUsage +
                ", cpuMaxUsage=" + cpuMaxUsage +
                ", playFromCache='" + playFromCache + '\'' +
                ", decoder_name='" + decoderName + '\'' +
                ", avg_decode_cost=" + avgDecodeCost +
                ", festivalId='" + festivalId + '\'' +
                ", reportString='" + reportString + '\'' +
                ", playStartTime=" + playStartTime +
                '}';
    }
}
