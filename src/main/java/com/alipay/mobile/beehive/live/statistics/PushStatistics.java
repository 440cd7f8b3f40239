/*
 * Sends push-stream statistics as AntEvent log records with biz type "middle" at logger level 2.
 * reportPushEvent copies each PushReportEvent field into string ext params, URL-encodes the
 * destination URL, and sends one record. A non-zero statusCode then triggers reportUnavailable,
 * which sends a second, shorter failure record for the same event, so a failing event yields two
 * records.
 */
package com.alipay.mobile.beehive.live.statistics;

import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>数据统计类</p>
 *
 */
public class PushStatistics {

    /**
     * <p>上报推流事件</p>
     *
     * @param event {@link PushReportEvent}
     */
    public static void reportPushEvent(PushReportEvent event) {
        LogUtils.logDebug("PushStatistics", "reportPushEvent, event=" + event);
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("").setBizType("middle").setLoggerLevel(2);
        builder.addExtParam("monitor_type", event.monitorType);
        builder.addExtParam("product_type", event.productType);
        builder.addExtParam("business_id", event.businessId);
        builder.addExtParam("source_appid", event.sourceAppId);
        builder.addExtParam("service_score", event.serviceScore);
        // If encoding throws, for example on a null destUrl, the exception is logged, dest_url is
        // left out, and the record is still sent with the remaining params.
        try {
            builder.addExtParam("dest_url", URLEncoder.encode(event.destUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("BeeStatistics", e);
        } catch (Exception e) {
            LogUtils.logException("BeeStatistics", e);
        }
        builder.addExtParam("push_mode", event.pushMode);
        builder.addExtParam("aspect_ratio", event.aspectRatio);

        // Numeric fields are sent as String.valueOf text, so a zero value still appears as "0"
        // rather than being omitted.
        builder.addExtParam("status_code", String.valueOf(event.statusCode));
        builder.addExtParam("video_encoder_type", event.videoEncoderType);
        builder.addExtParam("audio_encoder_type", event.audioEncoderType);
        builder.addExtParam("current_bitrate", String.valueOf(event.currentBitrate));
        builder.addExtParam("current_fps", String.valueOf(event.currentFps));
        builder.addExtParam("current_netspeed", String.valueOf(event.currentNetSpeed));
        builder.addExtParam("congestion_times", String.valueOf(event.congestionTimes));
        builder.addExtParam("contestion_duration", String.valueOf(event.congestionDuration));
        builder.addExtParam("net_buffer_time", String.valueOf(event.netBufferTime));
        builder.addExtParam("video_encoder_queue_length", String.valueOf(event.videoEncoderQueueLength));
        builder.addExtParam("audio_encoder_queue_length", String.valueOf(event.audioEncoderQueueLength));
        builder.addExtParam("droped_frames", String.valueOf(event.droppedFrames));
        builder.addExtParam("service_id", "");
        builder.build().send();

        // a non-zero status code is also reported as unavailable
        if(event.statusCode != 0){
            reportUnavailable(event);
        }
    }

    /**
     * Public, so it can also be called without reportPushEvent; fail_code carries statusCode, and
     * the URL-encoded destination URL goes into video_vid, with the same log-and-skip handling
     * when encoding throws.
     */
    public static void reportUnavailable(PushReportEvent event) {
        LogUtils.logDebug("VideoStatistics", "reportUnAvailable, event=" + event);
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("10085").setBizType("middle").setLoggerLevel(2);
        builder.addExtParam("biz_name", "live");
        builder.addExtParam("sub_name", "push");
        builder.addExtParam("fail_code", String.valueOf(event.statusCode));
        builder.addExtParam("fail_reason", "");
        try {
            builder.addExtParam("video_vid", URLEncoder.encode(event.destUrl, "UTF-8"));
        } catch (Exception e) {
            LogUtils.logException("VideoStatistics", e);
        }
        builder.addExtParam("business_id", event.businessId);
        builder.addExtParam("source_appid", event.sourceAppId);
        builder.build().send();
    }

}
