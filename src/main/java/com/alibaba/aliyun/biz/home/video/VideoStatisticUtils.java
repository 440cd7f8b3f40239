/*
 * Reports video playback events to a console API. Each instance belongs to one playback. The
 * constructor fixes a session id from the video id, device id and start position. Every report
 * reuses the same ReportVideo object and changes only its event before sending. The device id is
 * looked up through ARouter and cached in a static field shared by all instances. Online reports
 * are throttled to at most one per minute, counted from the last play or online report.
 */
package com.alibaba.aliyun.biz.home.video;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.ReportVideo;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.EncodeUtils;

/**
 * 视频播放数据统计
 */
public class VideoStatisticUtils {
    /**
     * Cached device id shared by all instances. It stays empty if AppService is absent or returns
     * null, and in that case each new instance looks it up again.
     */
    public static String deviceId = new String();

    public static final String EVENT_WAITING = "waiting";
    public static final String EVENT_PLAY = "play";
    public static final String EVENT_STAY = "stay";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_VIEW = "view";
    public static final String EVENT_JOIN = "join";
    public static final String EVENT_ONLINE = "online";

    public ReportVideo report;
    /**
     * Time in milliseconds of the last play or online report. It is zero before play, so an online
     * call made before any play sends at once.
     */
    public long lastOnlineReportTime = 0;


    public VideoStatisticUtils(String videoId, String videoType, long playPosition) {
        synchronized (deviceId) {
            // A null from the service is replaced by an empty string. Otherwise the session text
            // would contain "null", and later checks would see null instead of "".
            if (TextUtils.isEmpty(deviceId)) {
                AppService appService = ARouter.getInstance().navigation(AppService.class);
                if (appService != null) {
                    deviceId = appService.getDeviceId();
                }
                if (deviceId == null) {
                    deviceId = new String();
                }
            }
        }

        // The same video, device and position always give the same MD5 session id. For example,
        // video v1 at position 0 on device d hashes "v1_d_0".
        String sessionId = EncodeUtils.MD5(videoId + "_" + deviceId + "_" + playPosition);
        report = new ReportVideo();
        report.id = videoId;
        report.sessionId = sessionId;
        report.type = videoType;
    }

    /**
     * The request parameters are built from the shared report at call time, right after its event
     * is set. The send is asynchronous, and success, failure and exceptions are all ignored, so a
     * lost report is neither retried nor surfaced.
     */
    public final void sendPlayerEvent(String event) {
        report.playerEvent = event;
        Mercury.getInstance()
                .fetchData(new OneConsoleContainerRequest(report.appName(), report.action(), report.buildJsonParams()),
                        new GenericsCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean request) {
                            }

                            @Override
                            public void onFail(Object error) {
                            }

                            @Override
                            public void onException(HandlerException e) {
                            }
                        });
    }

    /**
     * 上报view事件。加入这个视频播放行为
     */
    public void reportVideoView() {
        sendPlayerEvent(EVENT_VIEW);
    }


    /**
     * 上报play事件。加载完成准备开始播放
     */
    public void reportVideoPlay() {
        sendPlayerEvent(EVENT_PLAY);
        // Starts the online throttle window at play, so the first online report comes more than a
        // minute after play.
        lastOnlineReportTime = System.currentTimeMillis();
    }

    /**
     * 上报缓冲
     */
    public void reportVideoWaiting() {
        sendPlayerEvent(EVENT_WAITING);
    }

    /**
     * 上报播放错误
     */
    public void reportVideoError() {
        sendPlayerEvent(EVENT_ERROR);
    }

    /**
     * 上报在线，每分钟最多一次
     */
    public void reportVideoOnline() {
        long now = System.currentTimeMillis();
        // More than 60000 ms must have passed. For example, after a play at t=0, an online call at
        // 60000 does nothing, while one at 60001 sends and restarts the window.
        if (now > lastOnlineReportTime + 60000L) {
            sendPlayerEvent(EVENT_ONLINE);
            lastOnlineReportTime = now;
        }
    }

}
