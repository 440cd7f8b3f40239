/*
 * Fetches playback info for a video and hands it to a callback at most once. A cached result for
 * the vid is returned immediately; otherwise an OnlineVideoRequest is started, and its success,
 * its failure and, when enabled, a 2000 ms fallback timer on the main thread race through a shared
 * flag so only the first one reports. cancel only suppresses delivery: the network request keeps
 * running and successful results still go into the cache.
 */
package com.alipay.playerservice.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.player.util.Logger;
import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.PlayerConfig;
import com.alipay.playerservice.data.request.OnVideoRequestListener;
import com.alipay.playerservice.data.request.OnlineVideoRequest;
import com.alipay.playerservice.error.VideoRequestError;
import com.alipay.playerservice.statistics.PlayTimeTrack;
import com.alipay.playerservice.util.UpsSwitch;
import com.youku.upsplayer.data.ConnectStat;

import java.util.Map;

public class UpsVideoInfoRequest implements IVideoInfoRequest {
    private Context context;
    private PlayVideoInfo videoInfo;
    private boolean canceled;
    private PlayerConfig config;
    private boolean callbackDone = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean forceRefresh = false;
    private PlayTimeTrack timeTrack;

    public UpsVideoInfoRequest(Context context, PlayerConfig config, PlayTimeTrack playTimeTrack) {
        this.context = context;
        this.timeTrack = playTimeTrack;
        this.config = config;
    }

    protected boolean isCanceled() {
        return canceled;
    }

    @Override
    public void requestVideoInfo(final PlayVideoInfo videoInfo, final Callback callback) {
        this.videoInfo = videoInfo;

        // 优先读取缓存
        if (videoInfo != null) {
            SdkVideoInfo cacheData = UpsCacheManager.getCache(videoInfo.vid);
            if (cacheData != null) {
                // Subtitles from the current request are applied to the cached object before it is
                // returned, since the cache lookup takes only the vid.
                cacheData.applySubtitles(videoInfo.getSubtitles());
                Logger.d("UpsVideoInfoRequest", "request, queryCache success, return from cache!");
                dispatchResult(cacheData, videoInfo, callback);
                return;
            }
        }

        OnlineVideoRequest onLineVideoRequest = new OnlineVideoRequest(context, config, timeTrack);
        onLineVideoRequest.setIncludeSubtitle(forceRefresh);
        SdkVideoInfo sdkVideoInfo = new SdkVideoInfo(videoInfo);
        // ups2
        if (context != null && UpsSwitch.isUpsV2Enabled(context)) {
            Logger.d("UpsVideoInfoRequest", "use ups v2");
            sdkVideoInfo.setRetryTimes(2);
            sdkVideoInfo.setReload(UpsSwitch.isCompressEnabled(context));
        }
        sdkVideoInfo.setSeekable(false);
        callbackDone = false;
        // A one-element array gives the anonymous listener and timer a mutable flag they share;
        // whichever of success, failure or timeout sets it first is the only one that calls back.
        final boolean[] done = {false};
        Map<String, String> extraParams = videoInfo.extraParams;
        if (!videoInfo.skipExtraParams) {
            onLineVideoRequest.setExtraParams(extraParams);
        }
        onLineVideoRequest.requestPlayUrl(sdkVideoInfo, "normal_load", new OnVideoRequestListener() {
            @Override
            public void onSuccess(SdkVideoInfo sdkVideoInfo) {
                if (!done[0]) {
                    done[0] = true;
                    callbackDone = true;
                    dispatchResult(sdkVideoInfo, videoInfo, callback);
                }
                // The cache is filled on every success, even when the timer already delivered the
                // fallback, so a later request for the same vid gets the full result.
                UpsCacheManager.putCache(videoInfo.vid,
                        sdkVideoInfo);
            }

            @Override
            public void onConnectStat(ConnectStat connectStat) {

            }

            @Override
            public void onFailure(VideoRequestError value) {
                if (!done[0]) {
                    done[0] = true;
                    callbackDone = true;
                    dispatchError(value, videoInfo, callback);
                }
            }
        });

        // 超时未返回时，以基础信息回调
        if (videoInfo.useFallback()) {
            // After 2000 ms without an answer, a minimal SdkVideoInfo built from the request plus
            // its title is delivered instead.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!done[0]) {
                        done[0] = true;
                        callbackDone = true;
                        SdkVideoInfo sdkVideoInfo = new SdkVideoInfo(videoInfo);
                        sdkVideoInfo.setTitle(videoInfo.getTitle());
                        dispatchResult(sdkVideoInfo, videoInfo, callback);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    public void dispatchResult(SdkVideoInfo sdkVideoInfo, PlayVideoInfo videoInfo, Callback callback) {
        // Cancellation is checked at delivery time, so a cancel after the request started still
        // stops the callback.
        if (!isCanceled()) {
            callback.onSuccess(sdkVideoInfo);
        }
    }

    protected void dispatchError(VideoRequestError exception, PlayVideoInfo videoInfo, Callback callback) {
        Logger.e("UpsVideoInfoRequest", "OnlineVideoRequest 播放信息获取失败");
        if (isCanceled()) {
            Logger.d("UpsVideoInfoRequest", "playRequest isCanceled, return ");
        } else {
            callback.onFailure(exception);
        }
    }
}
