/*
 * Builds and drives the bottom playback toolbar of a video player view: play/pause button, elapsed
 * time, seek bar, duration, mute and full-screen buttons. createPlugin fills a Bundle from the UI
 * and video configs and adds the plugin to the bottom of a parent FrameLayout. When the layout is
 * inflated, viewInflated looks up the views, wires click and seek callbacks, and applyBundle
 * applies the stored settings. Button clicks reach an operation listener and drags reach a seek
 * listener, both installed by bindListeners, which call the player and its show/hide logic. Player
 * progress arrives through updateProgress and is ignored while a drag is in progress; onLayout
 * rescales button margins and paddings to the toolbar width.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.TimeUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.base.LazyLoadView;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

public class StdToolbarPlugin extends BaseUIPlugin { 
    /**
     * Position and total length in the unit the player reports; createPlugin multiplies the
     * config's videoDuration by 1000 when no duration is passed. Both are set before the views
     * exist, so applyBundle can show them later.
     */
    protected long mTimePos;
    protected long mDuration;
    /**
     * Volatile because it is read both by seek-bar callbacks and by updateProgress, which may run
     * off the UI thread. Here it is set true when a drag starts; any other change goes through
     * setIsSeeking.
     */
    protected volatile boolean mIsSeeking = false;

    protected ImageView ivPlayBtn;
    protected TextView tvTime;
    protected SeekBar sbProgress;
    protected TextView tvDuration;
    private ImageView muteBtn, fullScreenBtn;
    private View controlBar, rightController;
    private View containerView;
    /**
     * While false, the seek bar's touch listener consumes every touch, so the user cannot drag it
     * until setSeekbarEnabled(true) is called.
     */
    private boolean seekbarEnabled = false;

    private Drawable toolbarBackground;
    private String seekBarForeColor;
    private boolean fullScreen = false;
    /**
     * Set only by setToolbarBackground; applyBundle then uses the given drawable, or a transparent
     * colour when that drawable is null.
     */
    private boolean useUserBackground = false;
    /**
     * Width used by the last updateLayout pass; a layout with the same width skips the
     * recalculation. Starts at 0, so the first real layout after inflation always runs.
     */
    private int lastWidth = 0;

    public StdToolbarPlugin(Context context) {
        super(context);
    }

    public StdToolbarPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StdToolbarPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Factory that configures a plugin before its views exist. The setters called here only store
     * values or return early on null views, and applyBundle reapplies them after inflation.
     */
    public static StdToolbarPlugin createPlugin(Context context, BeeVideoPlayerView player, UIConfig config,
                                                          VideoConfig videoConfig, FrameLayout parent, long videoDuration) {
        StdToolbarPlugin plugin = new StdToolbarPlugin(context);
        plugin.setMute(videoConfig.isMuteWhenPlaying);
        plugin.setEnabled(false);
        plugin.setPlayer(player);
        // A duration of 0 falls back to the config value times 1000, e.g. videoDuration 15 gives
        // 15000.
        if (videoDuration == 0 ) {
            videoDuration = videoConfig.videoDuration * 1000L;
        }
        LogUtils.debug("StdToolbarPlugin", "parseUIConfig, duration=" + videoDuration);
        Bundle bundle = new Bundle();
        bundle.putLong("timePos", 0);
        bundle.putLong("duration", videoDuration);
        bundle.putBoolean("isMute", videoConfig.isMuteWhenPlaying);
        // The control bar is shown only when both showControlBar and needBottomToolbar are set.
        bundle.putBoolean("showControlBar", config.showControlBar && config.needBottomToolbar);
        bundle.putBoolean("showMute", config.showMuteBtn);
        bundle.putBoolean("showFullScreen", config.showFullScreenBtn);
        bundle.putBoolean("showPlayBtn", config.showPlayBtn);
        plugin.setInitParams(bundle);
        if (config.useUserBackground) {
            plugin.setToolbarBackground(config.bottomBackground);
        }
        plugin.setSeekBarForeColor(config.seekbarForeColor);
        plugin.setAutoHide(!config.alwaysShowBottomBar);
        FrameLayout.LayoutParams
                layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
        layoutParams.gravity = Gravity.BOTTOM;
        parent.addView(plugin, layoutParams);
        // When shown at start, auto-hide is requested only if the bar is not configured to stay
        // visible.
        if (config.showBottomBarWhenStarted) {
            plugin.showControl(!config.alwaysShowBottomBar, false);
        } else {
            plugin.hideControl(false);
        }
        return plugin;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        LogUtils.info("StdToolbarPlugin", "viewInflated");
        ivPlayBtn = (ImageView) view.findViewById(R.id.iv_bottom_play_btn);
        tvTime = (TextView) view.findViewById(R.id.tv_video_played_time);
        sbProgress = (SeekBar) view.findViewById(R.id.sb_progress_control);
        tvDuration = (TextView) view.findViewById(R.id.tv_video_duration);
        muteBtn = (ImageView) view.findViewById(R.id.iv_bottom_mute_btn);
        fullScreenBtn = (ImageView) view.findViewById(R.id.iv_full_screen_btn);
        controlBar = view.findViewById(R.id.ll_control_bar);
        rightController = view.findViewById(R.id.ll_right_controller);
        containerView = view.findViewById(R.id.rl_container);

        // Ignored during a drag. Otherwise it toggles based on the current isPlaying state, and
        // the operation listener set in bindListeners performs the play or pause.
        ivPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSeeking) {
                    return;
                }
                if (mOperListener != null) {
                    if (isPlaying()) {
                        mOperListener.onPause();
                    } else {
                        mOperListener.onPlay();
                    }
                }
            }
        });

        muteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips local mute state first, which also swaps the icon, then passes the new
                // value to the listener so the player follows it.
                setMute(!isMute());
                if (mOperListener != null) {
                    mOperListener.onStateChanged(isMute());
                }
            }
        });

        fullScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen button is routed through onBack, which bindListeners implements
                // as a full-screen toggle.
                if (mOperListener != null) {
                    mOperListener.onBack();
                }
            }
        });

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Acts only during a drag, updating the time label live. For example, progress 25
                // of max 100 with mDuration 200000 gives mTimePos 50000. A non-positive duration
                // is replaced by 100 first.
                if (mIsSeeking) {
                    if (mSeekListener != null) {
                        mSeekListener.onSeekProgress(progress, seekBar.getMax());
                    }
                    mDuration = mDuration > 0 ? mDuration : 100;
                    mTimePos = (long) (progress / (float) seekBar.getMax() * mDuration);
                    tvTime.setText(TimeUtils.formatTime(mTimePos));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.debug("StdToolbarPlugin", "onStartTrackingTouch");
                setIsSeeking(true);
                if (mSeekListener != null) {
                    mSeekListener.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.debug("StdToolbarPlugin", "onStopTrackingTouch");
                if (mSeekListener != null) {
                    mSeekListener.onSeekEnd(seekBar.getProgress(), seekBar.getMax());
                }
            }
        });
        sbProgress.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the SeekBar never sees the touch while
                // seeking is disabled.
                return !seekbarEnabled;
            }
        });
        // Listeners are bound before applyBundle, and both run after every view field above is
        // assigned, since applyBundle dereferences those views without null checks.
        bindListeners(this);
        applyBundle(mBundle);
    }

    /**
     * The plugin installs its own seek, operation and visibility listeners. The anonymous classes
     * read the outer mPlayer, mPlayerListener and mAutoHide at call time, so a player set later is
     * still used.
     */
    private void bindListeners(StdToolbarPlugin plugin) {
        plugin.setSeekListener(new IPlayerPlugin.ISeekOperListener() {
            @Override
            public void onSeekStart() {
                LogUtils.debug("StdToolbarPlugin", "SeekBar Operation, onOperStart");
                if (mPlayer != null) {
                    // Passes false where the finish path passes mAutoHide, so the controls are not
                    // asked to auto-hide while the user is dragging.
                    mPlayer.showOrHideAll("SeekBar-OperStart", true, false, false);
                }
            }

            @Override
            public void onSeekEnd(int progress, int max) {
                LogUtils.debug("StdToolbarPlugin", "SeekBar Operation, onOperFinished");
                if (mPlayer != null) {
                    // Maps bar progress back to a player position, multiplying before dividing so
                    // integer division does not zero the result. For example, duration 200000,
                    // progress 25, max 100 gives 50000.
                    long position = mPlayer.getDuration() * progress / max;
                    LogUtils.debug("StdToolbarPlugin", "Call seek to position = " + position);
                    if (mPlayerListener != null) {
                        mPlayerListener.onProgressUpdate(position, mPlayer.getPlayDuration(), mPlayer.getDuration());
                    }
                    mPlayer.mVideoController.notifySeekStart(position);
                    // With the Youku controller, playback resumes only if at least 800 remain
                    // before the end; any other controller always resumes.
                    if (!(mPlayer.mVideoController instanceof YoukuVideoPlayController) || (mPlayer.getDuration() - position) >= 800) {
                        mPlayer.play();
                    }
                    mPlayer.showOrHideAll("SeekBar-OperFinished", true, mAutoHide, false);
                }
            }

            @Override
            public void onSeekProgress(int progress, int max) {
            }
        });

        plugin.setOperListener(new IPlayerPlugin.BaseOperListener() {
            @Override
            public void onPlay() {
                LogUtils.debug("StdToolbarPlugin", "SeekBar Operation, onPlay");
                if (mPlayer != null) {
                    // The player call and the toolbar-action callback run on the UI thread, while
                    // showOrHideAll is called directly on the current thread.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer.play();

                            if (mPlayerListener != null) {
                                mPlayerListener.playerToolbarAction("action_toolbar_play", true, true);
                            }
                        }
                    });
                    mPlayer.showOrHideAll("ToolBar-onPlay", true, mAutoHide, true);
                }
            }

            @Override
            public void onPause() {
                LogUtils.debug("StdToolbarPlugin", "SeekBar Operation, onPause");
                if (mPlayer != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer.pause(BeeVideoPlayerView.PauseAction.ACTION_USER);

                            if (mPlayerListener != null) {
                                mPlayerListener.playerToolbarAction("action_toolbar_play", false, true);
                            }
                        }
                    });
                    // Passes false for auto-hide so the controls stay up while paused.
                    mPlayer.showOrHideAll("ToolBar-onPause", true, false, true);
                }
            }

            @Override
            public void onStateChanged(final boolean mute) {
                LogUtils.debug("StdToolbarPlugin", "SeekBar Operation, onMute, mute=" + mute);
                if (mPlayer != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer.mVideoController.setMuted(mute);

                            if (mPlayerListener != null) {
                                mPlayerListener.playerToolbarAction("action_toolbar_mute", mute, true);
                            }
                        }
                    });
                    // Auto-hide is requested only when the video is playing and auto-hide is
                    // enabled for this plugin.
                    mPlayer.showOrHideAll("ToolBar-onMute", true, mPlayer.isPlaying() && mAutoHide, true);
                }
            }

            @Override
            public void onBack() {
                LogUtils.debug("StdToolbarPlugin", "SeekBar Operation, onFullScreen");
                if (mPlayer != null) {
                    boolean isFullScreen = mPlayer.isFullScreen();
                    // Toggles the player's current full-screen state. The button icon is updated
                    // separately through setFullScreen.
                    mPlayer.switchFullScreen(!isFullScreen, true);
                    mPlayer.showOrHideAll("ToolBar-onFullScreen", true, mPlayer.isPlaying() && mAutoHide, true);
                }
            }
        });

        // Each visibility change is reported three ways, all tagged "std_tool_bar": to the player
        // listener, to the player itself, and as a PlayerEvent on the player's event bus.
        plugin.setVisibleListener(new LazyLoadView.IVisibleListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (mPlayer != null) {
                    if (mPlayerListener != null) {
                        mPlayerListener.onControlsShow("std_tool_bar", visible, null);
                    }

                    mPlayer.setControlsVisChanged(visible, StdToolbarPlugin.this, "std_tool_bar");

                    if (mPlayer != null) {
                        PlayerEvent event = new PlayerEvent("beebus://ui/controls_vis_changed", "std_tool_bar", visible);
                        mPlayer.getEventBus().post(event);
                    }
                }
            }
        });
    }

    public void setFullScreen(final boolean isFullScreen) {
        // The flag is stored even before inflation; applyBundle calls this again once
        // fullScreenBtn exists so the icon matches.
        fullScreen = isFullScreen;
        if (fullScreenBtn == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isFullScreen) {
                    fullScreenBtn.setImageResource(R.drawable.ic_video_gotonormal);
                } else {
                    fullScreenBtn.setImageResource(R.drawable.ic_video_gotofull);
                }
            }
        });
    }

    public void setToolbarBackground(Drawable background) {
        // A null drawable is allowed and turns into a transparent background in applyBundle.
        toolbarBackground = background;
        useUserBackground = true;
    }

    public void setSeekBarForeColor(String color) {
        seekBarForeColor = color;
    }

    public void setFullScreenBtnVisibility(int vis) {
        if (fullScreenBtn != null) {
            fullScreenBtn.setVisibility(vis);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_toolbar;
    }

    @Override
    public void setInitParams(Bundle bundle) {
        // Missing keys default to position 0, duration 100, unmuted and not full screen.
        // createPlugin never puts isFullScreen, so that flag starts false unless setFullScreen is
        // called.
        super.setInitParams(bundle);
        mTimePos = bundle.getLong("timePos", 0);
        mDuration = bundle.getLong("duration", 100);
        setMute(bundle.getBoolean("isMute", false));
        setFullScreen(bundle.getBoolean("isFullScreen", false));
    }

    @Override
    public void setMute(boolean isMute) {
        super.setMute(isMute);
        updateMuteIcon();
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        super.setPlaying(isPlaying);
        // Only swaps the play/pause icon to match the new state.
        inflateLayout();
    }

    @Override
    public void updateProgress(long timePos, long bufferPos, long duration, int forceCommand) {
        if (mIsSeeking) {
            return;
        }
        timePos = timePos <= 0 ? 0 : timePos;
        mTimePos = timePos;
        mDuration = duration <= 0 ? mDuration : duration;
        if (sbProgress == null || tvTime == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the fields when it runs, not the arguments. Progress is a
                // percentage, e.g. position 30000 of 120000 gives 25.
                sbProgress.setProgress((int) (100 * (mTimePos / (float) mDuration)));
                tvTime.setText(TimeUtils.formatTime(mTimePos));
                tvDuration.setText(TimeUtils.formatTime(mDuration));
            }
        });
    }

    @Override
    public void updateProgress(long timePos, long duration, int forceCommand) {
        // The two-argument form reuses the time position as the buffer position.
        updateProgress(timePos, timePos, duration, forceCommand);
    }

    @Override
    public void setIsSeeking(boolean isSeeking) {
        mIsSeeking = isSeeking;
    }

    public void setSeekbarEnabled(boolean enabled) {
        seekbarEnabled = enabled;
    }

    private void applyBundle(Bundle bundle) {
        LogUtils.debug("StdToolbarPlugin", "updateAllUI, bundle=" + bundle);
        // The background is applied before the null-bundle check, so a user background takes
        // effect even without init params.
        if (useUserBackground) {
            if (toolbarBackground == null) {
                containerView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            } else {
                containerView.setBackgroundDrawable(toolbarBackground);
            }
        }

        if (bundle == null) {
            return;
        }

        // An unparsable colour string or a progress drawable that is not a LayerDrawable with a
        // ClipDrawable progress layer throws here. The throwable is logged and the default tint is
        // kept.
        if (!TextUtils.isEmpty(seekBarForeColor)) {
            try {
                int color = Color.parseColor(seekBarForeColor);
                LayerDrawable layerDrawable = (LayerDrawable) sbProgress.getProgressDrawable();
                ClipDrawable progressDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
                progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } catch (Throwable throwable) {
                LogUtils.error("StdToolbarPlugin", throwable);
            }
        }
        // Absent keys default to showing the control bar, mute button and play button and hiding
        // the full-screen button. Hiding the control bar also clears the shadow behind the
        // right-hand buttons.
        if (bundle.getBoolean("showControlBar", true)) {
            controlBar.setVisibility(View.VISIBLE);
            rightController.setBackgroundResource(R.drawable.ic_stream_video_shadow);
        } else {
            controlBar.setVisibility(View.GONE);
            rightController.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        if (bundle.getBoolean("showMute", true)) {
            muteBtn.setVisibility(View.VISIBLE);
        } else {
            muteBtn.setVisibility(View.GONE);
        }

        if (bundle.getBoolean("showFullScreen", false)) {
            fullScreenBtn.setVisibility(View.VISIBLE);
        } else {
            fullScreenBtn.setVisibility(View.GONE);
        }
        // Reapplies the stored full-screen flag now that the button exists, so the icon is set.
        setFullScreen(fullScreen);

        if (bundle.getBoolean("showPlayBtn", true)) {
            ivPlayBtn.setVisibility(View.VISIBLE);
        } else {
            ivPlayBtn.setVisibility(View.GONE);
        }

        // Refreshes the icons and progress. updateProgress returns early during a drag, so the
        // lines after it set duration, progress and time directly in every case.
        inflateLayout();
        updateMuteIcon();
        updateProgress(mTimePos, mDuration, -1);
        tvDuration.setText(TimeUtils.formatTime(mDuration));
        sbProgress.setProgress((int) (100 * (mTimePos / (float) mDuration)));
        tvTime.setText(TimeUtils.formatTime(mTimePos));
    }

    /**
     * Sets the play button to the pause icon while playing and to the play icon otherwise, on the
     * UI thread. It does nothing before inflation.
     */
    private void inflateLayout() {
        if (ivPlayBtn == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isPlaying()) {
                    ivPlayBtn.setImageResource(R.drawable.ic_video_pause);
                } else {
                    ivPlayBtn.setImageResource(R.drawable.ic_video_play);
                }
            }
        });
    }

    /**
     * Mirrors isMute() onto the mute icon on the UI thread; it does nothing before inflation, and
     * setMute calls it on every change.
     */
    private void updateMuteIcon() {
        if (muteBtn == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isMute()) {
                    muteBtn.setImageResource(R.drawable.ic_video_mute);
                } else {
                    muteBtn.setImageResource(R.drawable.ic_video_unmute);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.debug("StdToolbarPlugin", "onLayout, changed=" + changed);
        super.onLayout(changed, l, t, r, b);
        updateLayout(getWidth(), getHeight());
    }

    private void updateLayout(int width, int height) {
        LogUtils.debug("StdToolbarPlugin", "updateUI, width=" + width + ", height=" +height);
        // Returns before recording lastWidth, so a width seen before inflation is still processed
        // on a later pass.
        if (!mInflated) {
            LogUtils.warn("StdToolbarPlugin", "updateUI, not inflated");
            return;
        }
        if (lastWidth == width) {
            LogUtils.warn("StdToolbarPlugin", "updateUI, width not changed");
            return;
        }
        lastWidth = width;
        int max_width = DensityUtil.dip2px(mContext, 360);
        int min_width = DensityUtil.dip2px(mContext, 220);
        LogUtils.debug("StdToolbarPlugin", "updateUI, maxWidth=" + max_width + ", minWidth=" + min_width);

        int max_margin = DensityUtil.dip2px(mContext, 8);
        int min_margin = DensityUtil.dip2px(mContext, 2);
        int max_padding = DensityUtil.dip2px(mContext, 5);
        int min_padding = DensityUtil.dip2px(mContext, 1);

        // Margins and paddings scale linearly with the clamped toolbar width
        if (width > max_width) {
            width = max_width;
        } else if (width < min_width) {
            width = min_width;
        }
        // At a density of 1, a width of 290 gives a ratio of (290-220)/(360-220) = 0.5, a margin
        // of 6*0.5+2 = 5 and a padding of 4*0.5+1 = 3. Widths of 360 and above give 8 and 5.
        float ratio = (width - min_width) / (float) (max_width - min_width);
        int margin_value = (int) ((max_margin - min_margin) * ratio + min_margin);
        int padding_value = (int) ((max_padding - min_padding) * ratio + min_padding);
        LogUtils.debug("StdToolbarPlugin", "updateUI, margin_value=" + margin_value + ", padding_value=" + padding_value);

        // The button widths are fixed at 30, 28 and 26dp. The mute button gets a left margin, the
        // full-screen button a right margin, and the play button both.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin_value, 0, 0, 0);
        muteBtn.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 28), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, margin_value, 0);
        fullScreenBtn.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 26), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin_value, 0, margin_value, 0);
        ivPlayBtn.setLayoutParams(layoutParams);

        muteBtn.setPadding(padding_value, padding_value, padding_value, padding_value);
        fullScreenBtn.setPadding(padding_value, padding_value, padding_value, padding_value);
        ivPlayBtn.setPadding(padding_value, padding_value, padding_value, padding_value);

        int controlLeft = 0;
        int controlRight = 0;

        // When the play button is hidden, the control bar gets left padding. When both right-hand
        // buttons are hidden, the plugin itself gets right padding, so the bar keeps a gap from
        // the edges. These visibilities are read only when the width changes, so later visibility
        // changes alone do not redo this.
        if (ivPlayBtn.getVisibility() == View.GONE) {
            controlLeft = padding_value;
        }

        if (muteBtn.getVisibility() == View.GONE && fullScreenBtn.getVisibility() == View.GONE) {
            controlRight = padding_value;
        }

        controlBar.setPadding(controlLeft, 0, 0, 0);
        this.setPadding(0, 0, controlRight, 0);
    }
}
