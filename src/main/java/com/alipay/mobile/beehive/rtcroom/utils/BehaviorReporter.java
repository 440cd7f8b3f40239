/*
 * Sends behaviour tracking events through the AntEvent logging builder, with report as the single
 * sender. The createRoom, joinRoom and error helpers fill in only identity and status fields and
 * pass null for every quality metric. reportQuality forwards all of them. addParam skips empty
 * values, so each event carries only the fields that were given. Separately, safeRun wraps a
 * runnable so its failures are logged rather than thrown.
 */
package com.alipay.mobile.beehive.rtcroom.utils;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;

/**
 * 埋点打点辅助工具
 *
 */
public class BehaviorReporter {
    /**
     * 上报埋点事件，空参数不上报
        sourceAppId: 业务方代码
        monitorType：业务主节点
               (1) createRoom 创建房间
               (2) joinRoom 加入进房
               (3) error 错误
               (4) quality 包括卡顿、首帧耗时等
        businessId: 业务id
        statusCode: 状态码
        statusCode1：状态描述
        serviceId: 服务id
        serverType: 使用server类型
        firstPlayCost: 首次进房耗时
        publishResolution: 推流分辨率
        videoStuckCount: 视频下行卡顿
        audioStuckCount: 音频下行卡顿
        audioStuckCountReceive: 本地音频上行卡顿
        videoStuckCountReceive: 本地视频上行卡顿
        playDuration: 进入房间到退出房间的时间
        configedFps: 期望fps
        containsVideo: 混流时是否推了视频流
        roomId: 房间Id
     */
    public static void report(final String sourceAppId, final String monitorType,
                                     final String businessId,final String statusCode,final String statusCode1,
                                     final String serviceId,final String serverType,final String firstPlayCost,
                                     final String publishResolution,final String videoStuckCount,
                                     final String audioStuckCount,final String audioStuckCountReceive,
                                     final String videoStuckCountReceive, final String playDuration,
                                     final String configedFps,final String containsVideo,String roomId) {
        // Every event uses the same event ID, business type and logger level; only the monitor
        // type and the parameters tell events apart.
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("1010153");
        builder.setBizType("middle");
        builder.setLoggerLevel(2);

        // The argument order in every call must match this signature exactly: all arguments are
        // strings, so the compiler cannot catch a swap.
        addParam(builder,"source_appid",sourceAppId);
        addParam(builder,"monitor_type",monitorType);
        addParam(builder,"business_id",businessId);
        addParam(builder,"status_code",statusCode);
        // The statusCode1 argument is sent under the key status1.
        addParam(builder,"status1",statusCode1);
        addParam(builder,"service_id",serviceId);
        addParam(builder,"server_type",serverType);
        addParam(builder,"first_play_cost",firstPlayCost);
        addParam(builder,"publish_resolution",publishResolution);
        addParam(builder,"video_stuck_count",videoStuckCount);
        addParam(builder,"audio_stuck_count",audioStuckCount);
        addParam(builder,"audio_stuck_count_receive",audioStuckCountReceive);
        addParam(builder,"video_stuck_count_receive",videoStuckCountReceive);
        addParam(builder,"play_duration",playDuration);
        addParam(builder,"configed_fps",configedFps);
        // Sent under the key contain_video, while the argument is named containsVideo.
        addParam(builder,"contain_video",containsVideo);
        addParam(builder,"room_id",roomId);
        // report itself catches nothing; callers that must not see a failure can wrap the call in
        // safeRun.
        builder.build().send();
    }

    private static void addParam(AntEvent.Builder builder, String field, String value) {
        // Null and empty strings are both skipped, so a metric of "" cannot be told apart from an
        // absent one in the event.
        if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(value)) {
            builder.addExtParam(field, value);
        }
    }

    public static void reportCreateRoom(String sourceAppId, String businessId,String statusCode,
                                        String statusCode1,String serviceId,String serverType,
                                        String roomId) {
        // Passes null for the nine quality slots from firstPlayCost to containsVideo, so addParam
        // drops them all from the event.
        report(sourceAppId, "createRoom",
                businessId,statusCode,statusCode1,serviceId, serverType, null, null, null, null,
                null,null,null,null,null,roomId);
    }

    public static void reportJoinRoom(String sourceAppId, String businessId,String statusCode,
                                      String statusCode1,String serviceId,String serverType,
                                      String roomId) {
        report(sourceAppId, "joinRoom",
                businessId,statusCode,statusCode1,serviceId, serverType, null, null, null, null,
                null,null,null,null,null,roomId);
    }

    public static void reportError(String sourceAppId, String businessId,String statusCode,
                                   String statusCode1,String serviceId,String serverType,
                                   String roomId) {
        report(sourceAppId, "error",
                businessId,statusCode,statusCode1,serviceId, serverType, null, null, null, null,
                null,null,null,null,null,roomId);
    }

    public static void reportQuality(String sourceAppId, String businessId, String statusCode,
                                     String statusCode1, String serviceId, String serverType,
                                     String firstPlayCost, String publishResolution,
                                     String videoStuckCount, String audioStuckCount,
                                     String audioStuckCountReceive, String videoStuckCountReceive,
                                     String playDuration, String configedFps, String containsVideo,
                                     String roomId) {
        report(sourceAppId, "quality", businessId, statusCode,
                statusCode1, serviceId, serverType, firstPlayCost, publishResolution,
                videoStuckCount, audioStuckCount, audioStuckCountReceive, videoStuckCountReceive,
                playDuration, configedFps, containsVideo, roomId);
    }

    /**
     * 安全地执行runnable，期间任何异常不会抛出
     */
    public static void safeRun(final Runnable runnable) {
        // A null runnable is ignored; any Throwable, errors included, is caught and logged under
        // the BehaviorReporter tag.
        if (runnable != null) {
            try {
                runnable.run();
            } catch (Throwable e) {
                LogUtils.e("BehaviorReporter", e);
            }
        }
    }
}
