/*
 * Collects player options through chained setters, each writing fields of one of two private
 * config objects and returning the builder, as in new
 * BeeVideoPlayerBuilder().setLooping(true).setVideoId(id). UI options such as bars, buttons,
 * hints, poster, placeholder and speed control go to the UIConfig, and playback options such as
 * looping, mute, ids, screen-on and thumbnail go to the VideoConfig. A setter called twice keeps
 * its last value. Each build call clones the config as it stands at that moment, so one builder
 * can hand out several configs, and values set after a build do not reach configs already built.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.drawable.Drawable;

/**
 * Builds the player's UI and video configurations in one chain: each setter fills one of the two, and the build
 * calls hand out what was set (a fresh copy each time).
 */
public class BeeVideoPlayerBuilder {
    /**
     * Both configs live as long as the builder and are never replaced: setters change them in
     * place, and only the build calls copy them out.
     */
    private final UIConfig ui = new UIConfig();
    private final VideoConfig video = new VideoConfig();

    public BeeVideoPlayerBuilder setNeedBottomToolBar(boolean need, boolean showWhenStarted) {
        ui.needBottomToolbar = need;
        ui.showBottomBarWhenStarted = showWhenStarted;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedCenterPlayBtn(boolean need, boolean showWhenStarted) {
        ui.needCenterPlayBtn = need;
        ui.showCenterPlayBtnWhenStarted = showWhenStarted;
        return this;
    }

    public BeeVideoPlayerBuilder setAlwaysShowBottomBar(boolean always) {
        ui.alwaysShowBottomBar = always;
        return this;
    }

    /**
     * Stores the level as given. setNeedMobileNetHint writes the same field, so the later call
     * wins: setMobileNetHintLevel(2) then setNeedMobileNetHint(true) leaves level 1.
     */
    public BeeVideoPlayerBuilder setMobileNetHintLevel(int level) {
        ui.mobileNetHintLevel = level;
        return this;
    }

    /** Off is level 0; on is the light hint (level 1). */
    public BeeVideoPlayerBuilder setNeedMobileNetHint(boolean need) {
        ui.mobileNetHintLevel = need ? 1 : 0;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedSliceProgressBar(boolean need) {
        ui.needSliceProgress = need;
        return this;
    }

    public BeeVideoPlayerBuilder setSeekbarForeColor(String color) {
        ui.seekbarForeColor = color;
        return this;
    }

    /** The close button, its place (kept by the plugin's caller) and whether it shows once play starts. */
    public BeeVideoPlayerBuilder setNeedCloseBtn(boolean need, int position, boolean showWhenStarted) {
        ui.needCloseBtn = need;
        ui.showCloseBtnWhenStarted = showWhenStarted;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedBufferingView(boolean need) {
        ui.needBufferingView = need;
        return this;
    }

    /**
     * The three toolbar buttons are set together, so each call must pass all three, even to change
     * one.
     */
    public BeeVideoPlayerBuilder setToolbarStyle(boolean showPlayBtn, boolean showMuteBtn, boolean showFullScreenBtn) {
        ui.showPlayBtn = showPlayBtn;
        ui.showMuteBtn = showMuteBtn;
        ui.showFullScreenBtn = showFullScreenBtn;
        return this;
    }

    public BeeVideoPlayerBuilder showFirstFrameAsPoster(boolean show) {
        ui.showFirstFrameAsPoster = show;
        return this;
    }

    public BeeVideoPlayerBuilder setPlaceHolderDrawable(String placeHolderId, Drawable drawable) {
        ui.placeHolderId = placeHolderId;
        ui.placeHolderDefaultDrawable = drawable;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedAdjustPlaySpeed(boolean need) {
        ui.showAdjustPlaySpeed = need;
        return this;
    }

    public BeeVideoPlayerBuilder setLooping(boolean looping) {
        video.isLooping = looping;
        return this;
    }

    public BeeVideoPlayerBuilder setMuteWhenStartPlaying(boolean mute) {
        video.isMuteWhenPlaying = mute;
        return this;
    }

    public BeeVideoPlayerBuilder setVideoId(String videoId) {
        video.videoId = videoId;
        return this;
    }

    public BeeVideoPlayerBuilder setBusinessId(String businessId) {
        video.businessId = businessId;
        return this;
    }

    public BeeVideoPlayerBuilder setKeepScreenOn(boolean keepScreenOn) {
        video.keepScreenOn = keepScreenOn;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedThumbnail(boolean need) {
        video.needThumbnail = need;
        return this;
    }

    /**
     * If clone throws, the builder's own UIConfig is returned instead of a copy, and later setter
     * calls on this builder would then change the object the caller already holds.
     */
    public UIConfig buildUIConfig() {
        try {
            return (UIConfig) ui.clone();
        } catch (CloneNotSupportedException e) {
            return ui;
        }
    }

    /**
     * Same fallback as buildUIConfig: a refused clone hands out the live VideoConfig itself.
     */
    public VideoConfig buildVideoConfig() {
        try {
            return (VideoConfig) video.clone();
        } catch (CloneNotSupportedException e) {
            return video;
        }
    }
}
