/*
 * Turns a VideoReportEvent into logged analytics events. reportStartPlay and reportOnePlay tag the
 * event's monitorType and send it through reportEvent. They then record a page exposure with the
 * app id, picking the exposure id by whether productType is live/rtc or on-demand. reportPlaying
 * tags the event as playing and sends it only when playDuration lands on a configured interval,
 * refreshing memory and CPU figures first. reportEvent copies the fields into an AntEvent, and a
 * nonzero statusCode also triggers reportUnAvailable, a shorter failure event.
 */
package com.alipay.mobile.beehive.video.statistics;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.playerservice.util.MappingTable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VideoStatistics {

    public static void reportStartPlay(VideoReportEvent event) {
        // monitorType is overwritten before reportEvent reads it, so any value the caller set is
        // replaced.
        event.monitorType = "startPlay";
        reportEvent(event);
        LogUtils.debug("BeeReport", "reportStartPlay, event=" + event);

        Map<String, String> params = new HashMap<>();
        params.put("appId", event.sourceAppId);

        //点播和直播的埋点格式有区别
        String spmId = "a2049.b19920.c50753.d104619"; //点播startPlay
        // "live" and "rtc" share the live exposure id. Any other productType, including the
        // default "vod", uses the on-demand id.
        if("live".equals(event.productType) || "rtc".equals(event.productType)){
            spmId = "a2049.b19920.c50752.d104615";//直播startPlay
        }
        SpmTracker.expose(SpmTracker.getTopPage(), spmId, "MediaOP", params);
    }

    public static void reportOnePlay(VideoReportEvent event) {
        event.monitorType = "onePlay";
        reportEvent(event);
        LogUtils.debug("BeeReport", "reportOnePlay, event=" + event);

        Map<String, String> params = new HashMap<>();
        params.put("appId", event.sourceAppId);

        //点播和直播的埋点格式有区别
        String spmId = "a2049.b19920.c50753.d104618"; //点播onePlay
        if("live".equals(event.productType) || "rtc".equals(event.productType)){
            spmId = "a2049.b19920.c50752.d104614";//直播onePlay
        }
        SpmTracker.expose(SpmTracker.getTopPage(), spmId, "MediaOP", params);
    }

    public static void reportPlaying(VideoReportEvent event) {
        event.monitorType = "playing";
        // The config is read as JSON whose "default" key gives seconds, so {"default":5} yields
        // 5000 ms. A missing, unparsable or non-positive value keeps the 10 s default, and parse
        // exceptions are dropped without logging.
        String interval = ConfigUtils.getConfigValue("beevideo_report_interval");
        int defaultInterval = 10 * 1000;
        if (!TextUtils.isEmpty(interval)) {
            try {
                JSONObject json = JSON.parseObject(interval);
                if (json != null) {
                    int temp = json.getIntValue("default");
                    if (temp > 0) {
                        defaultInterval = temp * 1000;
                    }
                }
            } catch (Exception e) {

            }
        }
        LogUtils.debug("BeeReport", "reportPlaying, defaultInterval=" + defaultInterval + ", playDuration" + event.playDuration);

        /**
         * 上报频率本地控制一下
         */
        if (event.playDuration % defaultInterval == 0) {
            //获取内存使用量+当前cpu使用率
            try {
                // A failure reading memory or CPU is logged and the event is still sent. memUsage
                // and cpuUsage then keep their previous values, or 0 if never set.
                DevicePerformanceToolset toolset = MonitorFactory.getMonitorContext().getDevicePerformanceToolset();
                //获取内存使用量
                float memUsage = toolset.getDynamicMemoryChecker().getAlipayMemory(LauncherApplicationAgent.getInstance().getApplicationContext());
                event.memUsage = memUsage;
                //获取cpu使用率
                float cupUsage = toolset.getDynamicCpuChecker().getAlipayCpuLoad();
                event.cpuUsage = cupUsage;
                LogUtils.debug("BeeReport", "reportPlaying, cpuAvgUsage=" + cupUsage + ", event.memUsage=" + memUsage);
            } catch (Throwable e) {
                LogUtils.printThrowable("BeeReport", e);
            }
            reportEvent(event);
            LogUtils.debug("BeeReport", "reportPlaying, event=" + event);
        }
    }

    private static void reportEvent(VideoReportEvent event) {
        AntEvent.Builder builder = new AntEvent.Builder();
        // "middle" is a fallback biz type. A non-empty config value for live/rtc or for on-demand
        // replaces it below.
        builder.setEventID("10041").setBizType("middle").setLoggerLevel(2);
        String bizType;
        if("live".equals(event.productType) || "rtc".equals(event.productType)){
            bizType = ConfigUtils.getConfigValue("beevideo_log_ss_live");
        } else {
            bizType = ConfigUtils.getConfigValue("beevideo_log_ss_vod");
        }
        if (!TextUtils.isEmpty(bizType)) {
            builder.setBizType(bizType);
        }
        builder.addExtParam("monitor_type", event.monitorType);
        builder.addExtParam("business_id", event.businessId);
        builder.addExtParam("source_appid", event.sourceAppId);
        builder.addExtParam("service_id", event.serviceId);
        builder.addExtParam("service_score", event.serviceScore);
        try {
            // If encoding throws, video_vid is left out of the event rather than sent raw.
            String temp = URLEncoder.encode(event.videoVid, "UTF-8");
            builder.addExtParam("video_vid", temp + "");
        } catch (UnsupportedEncodingException e) {
            LogUtils.printThrowable("BeeReport", e);
        } catch (Exception e) {
            LogUtils.printThrowable("BeeReport", e);
        }
        builder.addExtParam("status", event.status);
        builder.addExtParam("status_code", String.valueOf(event.statusCode));
        // Milliseconds become seconds as a float string, so 2500 gives "2.5". video_duration below
        // is converted the same way.
        builder.addExtParam("play_duration", (event.playDuration / 1000.0f) + "");
        builder.addExtParam("player_core", event.playerCore);
        builder.addExtParam("decode_core", event.decodeCore);
        builder.addExtParam("play_way", event.playWay);
        builder.addExtParam("exit_way", event.exitWay);
        builder.addExtParam("media_format", event.mediaFormat);
        builder.addExtParam("proto_format", event.protoFormat);
        builder.addExtParam("ups_host", event.upsHost);
        builder.addExtParam("ups_url", event.upsUrl);
        builder.addExtParam("video_codec", event.videoCodec);
        builder.addExtParam("audio_codec", event.audioCodec);
        builder.addExtParam("video_defination", event.videoDefinition);
        builder.addExtParam("avg_video_bitrate", event.avgVideoBitrate + "");
        builder.addExtParam("avg_video_fps", event.avgVideoFps + "");
        builder.addExtParam("first_play_cost", event.firstPlayCost + "");
        builder.addExtParam("ups_ost", event.upsCost + "");
        builder.addExtParam("cdn_url_req_cost", event.cdnUrlReqCost + "");
        builder.addExtParam("first_buffering_cost", event.firstBufferingCost + "");
        builder.addExtParam("impair_times", event.impairTimes + "");
        builder.addExtParam("impair_duration", event.impairDuration + "");
        builder.addExtParam("droped_frames", event.droppedFrames + "");
        builder.addExtParam("first_play_cost_details", event.firstPlayCostDetails);
        builder.addExtParam("video_duration", (event.videoDuration / 1000.0f) + "");
        String reportString = event.reportString;
        // reportString starts as the raw value, so report_string is still sent, unencoded, if
        // encoding throws.
        try{
            reportString = URLEncoder.encode(event.reportString, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            LogUtils.printThrowable("BeeReport", e);
        } catch (Exception e) {
            LogUtils.printThrowable("BeeReport", e);
        }
        builder.addExtParam("report_string", reportString);
        builder.addExtParam("decode_core_name", event.decoderName);
        builder.addExtParam("avg_decode_time", event.avgDecodeCost + "");
        builder.addExtParam("play_from_cache", event.playFromCache);
        builder.addExtParam("product_type", event.productType);
        builder.addExtParam("status_code_desc",event.statusCodeMinor + "");
        builder.addExtParam("status_code_minor",event.statusCodeMinor + "");
        builder.addExtParam("cpu_avg_usage",event.cpuAvgUsage + ""); //cpu平均使用率
        builder.addExtParam("cpu_max_usage",event.cpuMaxUsage + ""); //cpu峰值使用率
        builder.addExtParam("festival_id",event.festivalId);
        builder.addExtParam("used_memory", event.memUsage + "");
        builder.addExtParam("used_cpu", event.cpuUsage + "");


        //用错误码表里的描述填充，查不到时用默认文案
        String error_str = MappingTable.getErrorDescription(event.statusCodeMinor);
        if(TextUtils.isEmpty(error_str)){
            error_str = "No Error or Error code Unknown!";
        }
        builder.addExtParam("status_code_minor_desc", error_str); //错误码描述
        AntEvent antEvent = builder.build();
        LogUtils.debug("BeeReport", "report, bizType=" + antEvent.getBizType());
        antEvent.send();

        //状态码不为0时额外上报不可用事件
        if(event.statusCode != 0){
            reportUnAvailable(event);
        }
    }

    /**
     * Public, and also called by reportEvent. Calling it directly after a reporter with a nonzero
     * statusCode therefore sends the failure event twice. fail_reason is always sent empty.
     */
    public static void reportUnAvailable(VideoReportEvent event) {
        LogUtils.debug("BeeReport", "reportUnAvailable, event=" + event);
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("10081").setBizType("middle").setLoggerLevel(2);
        builder.addExtParam("biz_name", "video");
        builder.addExtParam("sub_name", event.productType);
        builder.addExtParam("fail_code", event.statusCode + "");
        builder.addExtParam("fail_reason", "");
        try {
            // As in reportEvent, a failed encode drops video_vid and the rest of the event is
            // still sent.
            String temp = URLEncoder.encode(event.videoVid, "UTF-8");
            builder.addExtParam("video_vid", temp + "");
        } catch (Exception e) {
            LogUtils.printThrowable("BeeReport", e);
        }
        builder.addExtParam("business_id", event.businessId);
        builder.addExtParam("source_appid", event.sourceAppId);
        builder.addExtParam("player_core", event.playerCore);
        builder.addExtParam("play_way", event.playWay);
        AntEvent antEvent = builder.build();
        antEvent.send();
    }

}
