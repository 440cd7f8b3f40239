/*
 * Adapts a SightVideoPlayView to the BasePlayerProxy interface, turning proxy commands into view
 * calls and view callbacks into stateInfoListener events. notifyInited must run first. It applies
 * the VideoConfig to the view, registers this object as all seven of the view's listeners, and
 * hands the view VideoPlayParams built from the video id; later commands and setCoverUrl rely on
 * the stored config. Playback commands call the view and then the base class to update state,
 * while callbacks update buffering and error state through checkState before forwarding.
 * notifyReleased unregisters the listeners so the view stops calling back.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.utils.LogUtils;

public class SightVideoPlayController extends BasePlayerProxy
        implements SightVideoPlayView.OnCompletionListener, SightVideoPlayView.OnInfoListener, SightVideoPlayView.OnPlayErrorListener,
        SightVideoPlayView.OnPreparedListener, SightVideoPlayView.OnProgressUpdateListener, SightVideoPlayView.OnSeekCompleteListener,
        SightVideoPlayView.OnVideoSizeChangedListener {

    // 10：缓冲开始，11：缓冲结束
    private volatile int bufferingState;
    private SightVideoPlayView videoView;

    public SightVideoPlayController(SightVideoPlayView sightVideoPlayView) {
        // A null view is rejected here, so no other method needs to check videoView.
        if (sightVideoPlayView == null) {
            throw new RuntimeException("SightVideoPlayController Constructor, videoView is null");
        }
        videoView = sightVideoPlayView;
    }

    @Override
    public void notifyInited(VideoConfig videoConfig) {
        if (videoConfig == null) {
            return;
        }
        int playerState = getState();
        // Config changes are refused in these two states; the log asks to stop the player first,
        // and the previous config stays in place.
        if (playerState == 2
                || playerState == 3) {
            LogUtils.warn("SightVideoPlayController", "setVideoConfigure, player state is " + PlayerState.toName(playerState) + ", please stop player and setVideoConfigure");
            return;
        }
        this.videoConfig = videoConfig;
        if (this.videoConfig.needCenterCrop) {
            videoView.setCenterCropped();
        } else {
            videoView.setAutoFitCenter(true);
        }
        videoView.setKeepScreenOn(this.videoConfig.keepScreenOn);
        videoView.setLooping(this.videoConfig.isLooping);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnProgressUpateListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnSeekCompleteListener(this);
        videoView.setOnVideoSizeChangedListener(this);
        videoView.setVideoRotation(this.videoConfig.videoRotation);
        // Stored so that onPrepared can apply the mute setting once the view is prepared; setMuted
        // updates the same field.
        ready = this.videoConfig.isMuteWhenPlaying;

        if (!TextUtils.isEmpty(this.videoConfig.videoId)) {

            String videoId = this.videoConfig.videoId;
            LogUtils.debug("SightVideoPlayController", "videoId = " +videoId);
            VideoPlayParams videoPlayParams = new VideoPlayParams();
            videoPlayParams.mBizId = this.videoConfig.businessId;
            videoPlayParams.mEnableAudio = true;
            videoPlayParams.mVideoId = videoId;
            videoPlayParams.mEffect = this.videoConfig.videoEffect;
            videoPlayParams.mType = VideoPlayParams.TYPE_URL;

            // Businesses whose id starts with this prefix play without the cache; all others keep
            // the VideoPlayParams default.
            if (!TextUtils.isEmpty(this.videoConfig.businessId)
                    && this.videoConfig.businessId.startsWith("NBVideoPlayerComponent")) {
                videoPlayParams.mEnableCache = false;
            }

            // A 100 ms progress interval gives onProgressUpdate frequent ticks when the config
            // asks for self looping.
            if (this.videoConfig.selfLooping) {
                videoPlayParams.mProgressInterval = 100;
            }
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoParams(videoPlayParams);

            // The thumbnail is optional; its callback only logs, and any exception from the video
            // service is caught so a cover failure does not stop initialisation.
            if (this.videoConfig.needThumbnail
                    && !TextUtils.isEmpty(this.videoConfig.videoId)
                    && !TextUtils.isEmpty(this.videoConfig.businessId)) {
                APImageDownLoadCallback coverImageCallback = new APImageDownLoadCallback() {
                    @Override
                    public void onProcess(String imageUrl, int loadedSize) {

                    }

                    @Override
                    public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                        LogUtils.debug("SightVideoPlayController", "loadVideoThumb success, resp=" + apImageDownloadRsp);
                    }

                    @Override
                    public void onError(APImageDownloadRsp apImageDownloadRsp, Exception error) {
                        LogUtils.warn("SightVideoPlayController", "loadVideoThumb error, resp=" + apImageDownloadRsp);
                    }
                };
                try {
                    //使用videoId展示
                    getVideoService().loadVideoThumb(this.videoConfig.videoId, videoView, null, coverImageCallback, this.videoConfig.businessId);
                }catch (Exception e) {
                    LogUtils.warn("SightVideoPlayController", "error when call loadVideoThumb, videoId="+this.videoConfig.videoId);
                }
            }
        } else {
            // Without a video id, the player goes straight to the error state and reports code -1.
            // It returns before super.notifyInited, so the base class never treats this config as
            // initialised.
            LogUtils.warn("SightVideoPlayController", "setConfigure, has not set VideoParams or videoId");
            if (this.videoConfig.videoEffect == VideoConfig.EFFECT_TRANSPARENT) {//透明特效，隐藏
                videoView.setVisibility(View.GONE);
            }
            checkState(-1);
            if (stateInfoListener != null) {
                stateInfoListener.onError(-1, "Invalid videoId", null, false);
            }
            return;
        }

        super.notifyInited(videoConfig);
    }

    @Override
    public void notifyPlaying() {
        LogUtils.debug("SightVideoPlayController", "startPlay");
        // Repeated play calls are ignored while the player is already playing.
        if (isPlaying2()) {
            return;
        }
        // A paused view is resumed rather than restarted, so playback continues from where it
        // paused.
        if (isPaused()) {
            LogUtils.debug("SightVideoPlayController", "startPlay, call resume");
            videoView.resume();
        } else {
            LogUtils.debug("SightVideoPlayController", "startPlay, call start");
            videoView.start();
        }
        super.notifyPlaying();

        // Reported as 0 after every start; nothing here computes a real file size.
        if (stateInfoListener != null) {
            stateInfoListener.onVideoFileSizeChanged(0);
        }
    }

    @Override
    public void notifyPlayingState(int from) {
        LogUtils.debug("SightVideoPlayController", "startPlay from " + from + " ms");
        if (isPlaying2()) {
            return;
        }
        // When paused, resume is used and from is not applied; only a fresh start begins at the
        // requested millisecond position.
        if (isPaused()) {
            LogUtils.debug("SightVideoPlayController", "startPlay from " + from + " ms, call resume");
            videoView.resume();
        } else {
            LogUtils.debug("SightVideoPlayController", "startPlay from " + from + " ms, call start(ms)");
            videoView.start(from);
        }
        // Shares the base-class playing transition with notifyPlaying.
        super.notifyPlaying();
        if (stateInfoListener != null) {
            stateInfoListener.onVideoFileSizeChanged(0);
        }
    }

    @Override
    public void notifyPaused() {
        LogUtils.debug("SightVideoPlayController", "pausePlay");
        // Pausing is not skipped when already paused; the view receives pause again and the base
        // class is notified again.
        if (isPaused()) {
            LogUtils.debug("SightVideoPlayController", "pausePlay, has already called pause, call pause again!");
        }
        videoView.pause();
        super.notifyPaused();
    }

    @Override
    public void notifySeekStart(long position) {
        LogUtils.debug("SightVideoPlayController", "seekTo, " + position);
        // Base state is updated before the view starts seeking, so the onSeekComplete for this
        // seek can only come after the base class has recorded it.
        super.notifySeekStart(position);
        videoView.seekTo(position);
    }

    @Override
    public void notifyStopped(boolean cleartargetstate) {
        LogUtils.debug("SightVideoPlayController", "stopPlay");
        // The view is stopped before the base class records the stop.
        videoView.stop();
        super.notifyStopped(cleartargetstate);
    }

    @Override
    public void notifyReleased() {
        LogUtils.debug("SightVideoPlayController", "releasePlayer");
        // Clearing every listener registered in notifyInited keeps late view callbacks from
        // reaching a released proxy.
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnProgressUpateListener(null);
        videoView.setOnInfoListener(null);
        videoView.setOnSeekCompleteListener(null);
        videoView.setOnVideoSizeChangedListener(null);
        super.notifyReleased();
    }

    @Override
    public void setMuted(boolean mute) {
        // Kept in sync so that a later onPrepared reapplies the same mute state.
        ready = mute;
        videoView.setMute(mute);
    }

    @Override
    public void setStartPosition(int position) {
        LogUtils.debug("SightVideoPlayController", "setVideoRotation, degree="+position);
        videoView.setVideoRotation(position);
    }

    @Override
    public void setCoverUrl(String videoId) {
        LogUtils.debug("SightVideoPlayController", "loadVideoThumb, videoId="+videoId);
        // An empty id falls back to the configured video id, so videoConfig must already be set by
        // notifyInited; unlike in notifyInited, exceptions from the video service are not caught
        // here.
        if (TextUtils.isEmpty(videoId)) {
            videoId = videoConfig.videoId;
        }
        APImageDownLoadCallback coverImageCallback = new APImageDownLoadCallback() {
            @Override
            public void onProcess(String imageUrl, int loadedSize) {

            }

            @Override
            public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                LogUtils.debug("SightVideoPlayController", "loadVideoThumb success, resp=" + apImageDownloadRsp);
            }

            @Override
            public void onError(APImageDownloadRsp apImageDownloadRsp, Exception error) {
                LogUtils.warn("SightVideoPlayController", "loadVideoThumb error, resp=" + apImageDownloadRsp);
            }
        };
        //使用videoId展示
        getVideoService().loadVideoThumb(videoId, videoView, null, coverImageCallback, videoConfig.businessId);
    }

    @Override
    public boolean isBuffering() {
        // True only between a buffering-start info event and the next buffering-end or
        // rendering-start event.
        return (bufferingState == 10);
    }

    @Override
    public boolean isError() {
        // The error state is set by onError and by notifyInited when the video id is empty.
        return (getState() == -1);
    }

    @Override
    public boolean isVideoCached(String videoId) {
        // Asks the video service whether the id is available locally; the answer is only logged
        // and returned.
        boolean inLocal = getVideoService().isVideoAvailable(videoId);
        LogUtils.debug("SightVideoPlayController", "isVideoInLoacl, videoId="+videoId+", isInLocal="+inLocal);
        return inLocal;
    }

    @Override
    public Point calculateSize(int width, int height) {
        return videoView.getTouchPoint(width, height);
    }

    @Override
    public long getDuration2() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void setTouchListener(View.OnTouchListener handler) {
        if (handler != null) {
            videoView.setOnTouchListener(handler);
        }
    }

    @Override
    public Point getVideoSize() {
        int width = videoView.getWidth();
        int height = videoView.getHeight();
        return new Point(width, height);
    }

    // SightVideoPlayView.OnCompletionListener
    @Override
    public void onCompletion(Bundle bundle) {
        LogUtils.debug("SightVideoPlayController", "onCompletion");
        if (stateInfoListener != null) {
            //send onCompletion event before onStopped
            stateInfoListener.onCompletion(bundle);
        }
        // A looping video keeps its state; otherwise the player moves to state 4 and onStopped
        // follows. With no config stored, no stop is reported.
        if (videoConfig != null && videoConfig.isLooping == false) {
            checkState(4);
            if (stateInfoListener != null) {
                stateInfoListener.onStopped();
            }
        }
    }

    // SightVideoPlayView.OnInfoListener
    @Override
    public boolean onInfo(int what, Bundle bundle) {
        LogUtils.debug("SightVideoPlayController", "onInfo: event = "+what);
        // The codes 701, 702 and 3 match Android's MEDIA_INFO_BUFFERING_START,
        // MEDIA_INFO_BUFFERING_END and MEDIA_INFO_VIDEO_RENDERING_START, as the log lines name
        // them; other codes are only logged.
        if (what == 701) {
            LogUtils.debug("SightVideoPlayController", "onInfo, MEDIA_INFO_BUFFERING_START");
            bufferingState = 10;
            if (stateInfoListener != null) {
                stateInfoListener.onBufferingStart();
            }
        } else if (what == 702) {
            LogUtils.debug("SightVideoPlayController", "onInfo, MEDIA_INFO_BUFFERING_END");
            bufferingState = 11;
            if (stateInfoListener != null) {
                stateInfoListener.onBufferingComplete(bundle);
            }
        } else if (what == 3) {
            LogUtils.debug("SightVideoPlayController", "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
            //BUFFERING_START后未收到BUFFERING_END时，这里补发一次
            if (bufferingState == 10) {
                LogUtils.debug("SightVideoPlayController", "onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
                bufferingState = 11;
                if (stateInfoListener != null) {
                    // The synthesised buffering end carries a null bundle, because no real end
                    // event exists to take one from.
                    stateInfoListener.onBufferingComplete(null);
                }
            }
            if (stateInfoListener != null) {
                stateInfoListener.onRealVideoStart();
            }
        }
        // Every info code is reported as handled, including the ones only logged.
        return true;
    }

    // SightVideoPlayView.OnPlayErrorListener
    @Override
    public void onError(int what, String extra) {
        LogUtils.warn("SightVideoPlayController", "onError, code="+what+", msg="+extra);
        // Moves to the error state first, so isError already returns true when the listener
        // receives onError.
        checkState(-1);
        if (stateInfoListener != null) {
            stateInfoListener.onError(what, extra, null, false);
        }
    }

    // SightVideoPlayView.OnPreparedListener
    @Override
    public void onPrepared(Bundle bundle) {
        LogUtils.debug("SightVideoPlayController", "onPrepared, mIsMute="+ready);
        // Applies the mute flag saved by notifyInited or setMuted at the moment the view reports
        // it is prepared, before listeners receive onPrepared.
        videoView.setMute(ready);
        if (stateInfoListener != null) {
            stateInfoListener.onPrepared(bundle);
        }
    }

    // SightVideoPlayView.OnProgressUpdateListener
    @Override
    public void onProgressUpdate(long current) {
        if (stateInfoListener != null) {
            // The same position is passed for both arguments.
            stateInfoListener.onProgressUpdate(current, current);
        }
    }

    // SightVideoPlayView.OnSeekCompleteListener
    @Override
    public void onSeekComplete(Bundle bundle) {
        LogUtils.debug("SightVideoPlayController", "onSeekComplete");
        if (stateInfoListener != null) {
            stateInfoListener.onSeekComplete(bundle);
        }
    }

    // SightVideoPlayView.OnVideoSizeChangedListener
    @Override
    public void onVideoSizeChanged(int width, int height, Bundle bundle) {
        LogUtils.debug("SightVideoPlayController", "onVideoSizeChanged, "+width+"x"+height);
        if (stateInfoListener != null) {
            stateInfoListener.onVideoSizeChanged(width, height, bundle);
        }
    }
}
