/*
 * Resolves a video id into a CDN url in the background. requestUps hands the work to the IO
 * executor of the task schedule service. requestUpsInternal then builds a PlayerConfig, whose
 * client id is made of the app version, the Android release and the device model, and issues a UPS
 * video info request. Its callback picks the bit stream whose definition equals the requested one,
 * or else the current bit stream, and reports that stream's first segment url through the
 * listener. Missing info, streams, segments or urls report -100, while request failures forward
 * the error's own code.
 */
package com.alipay.mobile.beehive.video.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.PlayerConfig;
import com.alipay.playerservice.data.BitStream;
import com.alipay.playerservice.data.IVideoInfoRequest;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.data.StreamSegItem;
import com.alipay.playerservice.data.UpsVideoInfoRequest;
import com.alipay.playerservice.error.VideoRequestError;
import com.alipay.playerservice.statistics.PlayTimeTrack;
import com.alipay.playerservice.util.concurrent.Callable;

/**
 * Resolves a playable CDN url for a video id through the UPS video info request.
 */
public class UpsUtils {
    /**
     * Callback for the result. Within this class the exception argument of onError is always
     * passed as null.
     */
    public interface IRequestListener {
        void onSuccess(String videoId, String videoUrl);
        void onError(int errorCode, Exception e);
    }

    /**
     * Returns at once: the lookup runs on the IO executor rather than on the calling thread, and
     * any listener may be null.
     */
    public static void requestUps(final String vid, final String ccode, final int definition, final IRequestListener listener) {
        TaskScheduleService taskScheduleService = MicroServiceUtil.getMicroService(TaskScheduleService.class);
        if (taskScheduleService != null) {
            taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            requestUpsInternal(vid, ccode, definition, listener);
                        }
                    }
            );
        } else {
            // Without the service nothing is scheduled, so the error is reported synchronously on
            // the calling thread.
            if (listener != null) {
                listener.onError(-100, null);
            }
        }
    }

    private static void requestUpsInternal(final String vid, final String ccode, final int definition, final IRequestListener listener) {
        LogUtils.info("UpsUtils", "requestUpsInternal, vid=" + vid + ", ccode=" + ccode + ", definition=" + definition);
        PlayVideoInfo sceneRequest = new PlayVideoInfo();
        sceneRequest.setVid(vid);

        String userAgent;
        // The same version string is used both inside the client id and as the app key.
        String appVersion = getAppVersionName();
        // For example, version 10.2.0, release 13 and model X1 give
        // "AlipayPlayerSdk;10.2.0;Android;13;X1".
        userAgent = "AlipayPlayerSdk;" + appVersion;
        userAgent += ";Android;";
        userAgent += Build.VERSION.getRELEASE() + ";";
        userAgent += Build.getMODEL();

        // The play token set here is only a default; a non-empty ccode replaces it below.
        PlayerConfig mPlayerConfig = new PlayerConfig()
                .setPlayToken("01010112")
                .setAccessToken("1.0.0")
                .setClientId(userAgent)
                .setAppKey(appVersion)
                .setUrlTransformer(new Callable<String>() {
                    @Override
                    public String call(String videoUrl) {
                        return transformUrl(videoUrl);
                    }

                    public String transformUrl(String videoUrl) {
                        return "";
                    }
                });

        // A null or empty ccode keeps the default token.
        if (!TextUtils.isEmpty(ccode)) {
            mPlayerConfig.setPlayToken(ccode);
        }

        // Each call builds its own request, config and PlayTimeTrack, so concurrent calls share no
        // state here.
        UpsVideoInfoRequest upsVideoInfoRequest = new UpsVideoInfoRequest(LauncherApplicationAgent.getInstance().getApplicationContext(), mPlayerConfig, new PlayTimeTrack());
        upsVideoInfoRequest.requestVideoInfo(sceneRequest, new IVideoInfoRequest.Callback() {
            @Override
            public void onSuccess(SdkVideoInfo sdkVideoInfo) {
                LogUtils.info("UpsUtils", "requestUpsInternal, onUpsSuccess");
                BitStream bitStream = null;
                // Linear scan where the first stream whose definition matches exactly wins; a null
                // or empty list leaves bitStream null and falls through to the current stream.
                if (sdkVideoInfo != null && sdkVideoInfo.getBitStreams() != null && sdkVideoInfo.getBitStreams().size() > 0) {
                    for (BitStream tmpStream : sdkVideoInfo.getBitStreams()) {
                        if (tmpStream.getDefinition() == definition) {
                            bitStream = tmpStream;
                            break;
                        }
                    }
                }
                if (bitStream != null && bitStream.getSegments() != null && bitStream.getSegments().size() > 0) {
                    LogUtils.info("UpsUtils", "requestUpsInternal, stream found, definition=" + bitStream.getDefinition());
                    // Only the first segment's url is reported, even when the stream has several
                    // segments.
                    String cdnUrl = bitStream.getSegments().get(0).getCdnUrl();
                    LogUtils.info("UpsUtils", "requestUpsInternal, cdnUrl=" + cdnUrl);
                    // A null or empty url is treated as a failure rather than passed on.
                    if (listener != null && !TextUtils.isEmpty(cdnUrl)) {
                        listener.onSuccess(vid, cdnUrl);
                    } else if (listener != null) {
                        listener.onError(-100, null);
                    }
                } else if (sdkVideoInfo != null && sdkVideoInfo.getCurrentBitStream() != null
                        && sdkVideoInfo.getCurrentBitStream().getSegments() != null && sdkVideoInfo.getCurrentBitStream().getSegments().size() > 0) {
                    // no stream with the requested definition, fall back to the current one
                    String cdnUrl = sdkVideoInfo.getCurrentBitStream().getSegments().get(0).getCdnUrl();
                    LogUtils.info("UpsUtils", "requestUpsInternal, cdnUrl=" + cdnUrl);
                    if (listener != null && !TextUtils.isEmpty(cdnUrl)) {
                        listener.onSuccess(vid, cdnUrl);
                    } else if (listener != null) {
                        listener.onError(-100, null);
                    }
                } else if (listener != null) {
                    // Reached when the info is null or neither the matching nor the current stream
                    // has segments.
                    listener.onError(-100, null);
                }
            }

            @Override
            public void onFailure(VideoRequestError error) {
                // When the error is null, the listener is never called for this request.
                if (listener != null && error != null) {
                    listener.onError(error.getErrorCode(), null);
                }
            }
        });
    }

    /**
     * Reads versionName from the package manager; any exception is printed and the initial value
     * is returned instead.
     */
    private static String getAppVersionName() {
        String versionName = "";
        try {
            Application context = LauncherApplicationAgent.getInstance().getApplicationContext();
            PackageInfo pi= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
