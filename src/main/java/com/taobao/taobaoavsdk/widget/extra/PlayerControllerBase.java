/*
 * Drives an on-screen playback control bar and a rotate-to-landscape full-screen transition for a
 * video view obtained through overridable hooks. A ControllerHolder of optional views is bound
 * either from an inflated default layout or from the caller. bindControls wires clicks and the
 * seek bar, then starts a 700 ms Handler loop that polls position, duration and buffering into
 * time labels and a 0–1000 seek bar. Player callbacks for prepare, start, pause, completion and
 * error route through overridable *Inner methods that flip the play icon and start, stop or reset
 * that loop. Full screen moves the view into the window's decor view and animates rotation,
 * translation and size together; exit animates back and restores the saved parent, index, layout
 * params and translation. Playback operations such as start, pause, seekTo and getDuration are
 * empty or return defaults in this class.
 */
package com.taobao.taobaoavsdk.widget.extra;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.media.DWViewUtil;
import com.taobao.mediaplay.common.IPlayRateChangedListener;
import com.taobao.taobaoavsdk.R;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One object plays every listener role: seek bar listener, Handler callback for its own progress
 * loop, back-key listener while full screen, and the player's
 * prepared/start/pause/completion/error listener, so one instance serves one player and one
 * controller UI.
 */
public class PlayerControllerBase implements SeekBar.OnSeekBarChangeListener, Handler.Callback, KeyBackController.OnBackKeyListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, TaoLiveVideoView.OnStartListener, TaoLiveVideoView.OnPauseListener {
    public static final String TAG = "PlayerControllerBase";
    /**
     * What code of the only message the progress loop sends; handleMessage ignores every other
     * what value.
     */
    public static final int MSG_UPDATE_SEEKBAR_PROGRESS = 1;
    /**
     * Modes for showController(int); SHOW_ALL is the starting value of controllerMode.
     */
    public static final int SHOW_ALL = 1;
    public static final int SHOW_FULL_SCREEN_BTN = 3;
    public static final int SHOW_NONE = 4;
    public static final int SHOW_PLAY_CONTROLLER = 2;
    /**
     * Delay in milliseconds between progress polls; each updateProgress call reschedules itself
     * with this delay.
     */
    public static final int UPDATE_PROGRESS_TIME = 700;
    /**
     * Indexed by playRateIndex; the label switch in initPlayRateView has cases for indices 0, 1
     * and 2 only, so adding a rate needs a matching label case.
     */
    public static final float[] PLAY_RATES = {1.0f, 1.5f, 2.0f};
    public PlayProgressListenerBase playProgressListener;
    public SeekStopTrackingListenerBase seekStopTrackingListener;
    public ToggleScreenListenerBase toggleScreenListener;
    public Context context;
    public FrameLayout decorView;
    public AnimatorSet enterFullScreenAnimator;
    public AnimatorSet exitFullScreenAnimator;
    public Handler handler;
    public boolean isAnimating;
    public KeyBackController keyBackController;
    /**
     * Target long side of the full-screen view: real display height minus any cutout, recomputed
     * on each enter and exit.
     */
    public int landscapeWidth;
    public ViewGroup parentView;
    /**
     * Real display width, cached after the first non-zero read; it becomes the view's short side
     * in full screen.
     */
    public int screenWidth;
    /**
     * Captured only on the first enterFullScreen and put back by exitFullScreen; later entries
     * keep the first value.
     */
    public ViewGroup.LayoutParams originalLayoutParams;
    public int originalWidth;
    public int originalHeight;
    /**
     * Child index of the video view in parentView, refreshed on every enter so exit re-inserts it
     * in the same slot.
     */
    public int originalIndex;
    public float savedTranslationX;
    public float savedTranslationY;
    /**
     * Window position of the video view taken just before reparenting; used as margins in
     * decorView and as the return point on exit.
     */
    public int[] screenLocation = new int[2];
    public ControllerHolder holder;
    /**
     * True from the first user-driven progress change until onStopTrackingTouch; while set,
     * updateProgress leaves lastPosition and the labels alone.
     */
    public boolean userSeeking = false;
    /**
     * True only when the controller view was inflated by setDefaultControllerHolder; it decides
     * whether that view is added to or removed from getView() and whether showController may
     * change the layout background.
     */
    public boolean controllerAdded = false;
    public View controllerView;
    public int controllerMode = SHOW_ALL;
    /**
     * Index into PLAY_RATES of the rate last applied through the rate label.
     */
    public int playRateIndex = 0;
    public boolean showPlayRate = false;
    public boolean showPlayBackground = false;
    public boolean releaseOnComplete = false;
    public boolean checkRenderType = false;
    public boolean restoreTranslation = false;
    public boolean isFullScreen = false;
    public boolean fullScreenPending;
    public IPlayRateChangedListener playRateListener;
    /**
     * Milliseconds; written by updateProgress with the polled position and by onProgressChanged
     * with the dragged target, then read by onStopTrackingTouch as the seek destination.
     */
    public int lastPosition = 0;

    /**
     * Back-key handling exists only for an Activity context; with any other context both
     * full-screen transitions are also skipped, since their guards require an Activity.
     */
    public PlayerControllerBase(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            keyBackController = new KeyBackController((Activity) context);
        }
    }

    public static float[] getPlayRates() {
        return PLAY_RATES;
    }

    public static int getScreenHeight(Activity activity) {
        return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns its pixel size, or 0
     * when the identifier is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Calls Display.getRealMetrics reflectively to fill the metrics and reads the width through a
     * helper; any reflective failure is printed and 0 is returned. The context is cast to
     * Activity, so other contexts throw ClassCastException.
     */
    public static int getRealWidthInPx(Context context) {
        int width = 0;
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(d, realDisplayMetrics);
            width = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(realDisplayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Same reflective approach as getRealWidthInPx, returning the real height or 0 on failure.
     */
    public static int getRealHeightInPx(Context context) {
        int height = 0;
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(d, realDisplayMetrics);
            height = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(realDisplayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Full-screen long side: a 2340 px real height with an 80 px cutout gives 2260 on API 26 and
     * up, and stays 2340 below that.
     */
    public static int getVideoWidthInLandscape(Activity activity) {
        int videoWidth = getRealHeightInPx(activity);
        if (Build.VERSION.SDK_INT >= 26) {
            videoWidth -= DWViewUtil.getDisplayCutoutHeight(activity);
        }
        return videoWidth;
    }

    /**
     * Requires holder to be set. Wires whichever controls exist, resets the time labels, starts
     * the progress loop and makes the controller visible; each control is optional and null ones
     * are skipped.
     */
    private void bindControls() {
        if (!(holder.playOrPauseButton == null)) {
            holder.playOrPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is switched right away here, and onStartInner and onPauseInner set
                    // it again if the player reports the change through them.
                    if (isPlaying()) {
                        pause();
                        holder.playOrPauseButton.setImageResource(holder.startResId);
                    } else {
                        // setup runs before every start from this button, so it has to tolerate
                        // repeated calls.
                        setup();
                        start();
                        holder.playOrPauseButton.setImageResource(holder.pauseResId);
                    }
                }
            });
            if (isPlaying()) {
                holder.playOrPauseButton.setImageResource(holder.pauseResId);
            } else {
                holder.playOrPauseButton.setImageResource(holder.startResId);
            }
        }
        if (showPlayRate) {
            // The rate label gets its click handler only when showPlayRate was set before the
            // holder was bound; changing the flag later has no effect until the next bind.
            initPlayRateView();
        }
        if (!(holder.toggleScreenButton == null)) {
            holder.toggleScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false means the listener is consulted and the built-in animation runs if it
                    // declines; see toggleScreen.
                    toggleScreen(false);
                }
            });
        }
        if (!(holder.seekBar == null)) {
            holder.seekBar.setOnSeekBarChangeListener(this);
            // The seek bar works in thousandths of the duration; onProgressChanged and
            // updateProgress both convert with this 1000 scale.
            holder.seekBar.setMax(1000);
        }
        if (!(holder.currentTimeTv == null)) {
            holder.currentTimeTv.setText(context.getString(R.string.avsdk_defaulttime));
        }
        if (!(holder.totalTimeTv == null)) {
            holder.totalTimeTv.setText(context.getString(R.string.avsdk_defaulttime));
        }
        startProgressUpdates();
        showController();
    }

    /**
     * Re-attaches the default inflated controller after it was detached; a caller-supplied holder
     * is never added here because controllerAdded is false for it.
     */
    public void addControllerView() {
        if (controllerAdded && controllerView != null && controllerView.getParent() == null) {
            ((ViewGroup) getView()).addView(controllerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Stops polling and drops the back-key registration, after which full-screen transitions no
     * longer register for the back key. The default controller view is removed, while a
     * caller-supplied one is only hidden.
     */
    public void destroy() {
        stopProgressUpdates();
        if (keyBackController != null) {
            keyBackController.unregisterKeyBackEventListener(this);
            keyBackController = null;
        }
        if (holder == null) {
            return;
        }
        if (controllerAdded && controllerView != null) {
            ((ViewGroup) getView()).removeView(controllerView);
        } else {
            hideController();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_SEEKBAR_PROGRESS:
                updateProgress();
                break;
        }
        return false;
    }

    public void hideController() {
        if (holder == null) {
            return;
        }
        if (!(holder.controllerLayout == null)) {
            holder.controllerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each click advances cyclically, e.g. from index 2 to (2 + 1) % 3 = 0, back to 1.0x. The new
     * rate is applied, stored and announced only if a video view exists and is in a playback
     * state; otherwise the click leaves index and label unchanged.
     */
    public void initPlayRateView() {
        if (!(holder.mPlayRateView == null)) {
            holder.mPlayRateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nextIndex = (playRateIndex + 1) % getPlayRates().length;
                    float currentRate = getPlayRates()[nextIndex];
                    if (PlayerControllerBase.this.hasVideoView() && isInPlaybackState()) {
                        setPlayRate(currentRate);
                        playRateIndex = nextIndex;
                        switch (playRateIndex) {
                            case 0:
                                holder.mPlayRateView.setText(R.string.mediaplay_playrate_normal);
                                break;
                            case 1:
                                holder.mPlayRateView.setText(R.string.mediaplay_playrate_high);
                                break;
                            case 2:
                                holder.mPlayRateView.setText(R.string.mediaplay_playrate_uphigh);
                                break;
                        }
                        if (playRateListener != null) {
                            playRateListener.onPlayRateChanged(playRateIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports false when the holder or its controllerLayout is missing, otherwise whether that
     * layout is VISIBLE.
     */
    public boolean isVisible() {
        if (holder == null) {
            return false;
        }
        return !(holder.controllerLayout == null) && holder.controllerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        onCompletionInner(mp);
    }

    /**
     * Completion resets position, icon, labels and seek bar and stops the polling loop.
     */
    public void onCompletionInner(IMediaPlayer mp) {
        resetViewState();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return onErrorInner(mp, what, extra);
    }

    /**
     * Resets the UI like completion and returns false, so the error is reported as not handled by
     * this controller.
     */
    public boolean onErrorInner(IMediaPlayer mp, int what, int extra) {
        resetViewState();
        return false;
    }

    @Override
    public void onPause(IMediaPlayer mp) {
        onPauseInner(mp);
    }

    /**
     * The icon change is posted with runOnUiThread so the player may call back from another
     * thread; without an Activity context the icon is left alone but polling still stops.
     */
    public void onPauseInner(IMediaPlayer mp) {
        if (holder == null) {
            return;
        }
        if (!(holder.playOrPauseButton == null) && (context instanceof Activity)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.playOrPauseButton.setImageResource(holder.startResId);
                }
            });
        }
        stopProgressUpdates();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        onPreparedInner(mp);
    }

    /**
     * Resets first, then fills the total-time label once; a duration below 0 leaves the default
     * text from bindControls.
     */
    public void onPreparedInner(IMediaPlayer mp) {
        if (holder == null) {
            return;
        }
        resetViewState();
        int totalTimeMs = getDuration();
        if (totalTimeMs >= 0 && !(holder.totalTimeTv == null)) {
            holder.totalTimeTv.setText(formatTime(totalTimeMs));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            userSeeking = true;
            lastPosition = (int) (((float) getDuration()) * (((float) progress) / 1000.0f));
            if (!(holder.currentTimeTv == null)) {
                holder.currentTimeTv.setText(formatTime(lastPosition));
            }
        }
    }

    @Override
    public void onStart(IMediaPlayer mp) {
        onStartInner(mp);
    }

    /**
     * Mirrors onPauseInner: posts the pause icon and restarts polling, which does nothing if the
     * loop handler already exists.
     */
    public void onStartInner(IMediaPlayer mp) {
        if (holder == null) {
            return;
        }
        if (!(holder.playOrPauseButton == null) && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.playOrPauseButton.setImageResource(holder.pauseResId);
                }
            });
        }
        startProgressUpdates();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = getDuration();
        if (duration <= 0 || lastPosition < duration) {
            seekTo(lastPosition);
        } else if (releaseOnComplete) {
            onVideoViewComplete();
            release();
        }
        if (seekStopTrackingListener != null) {
            seekStopTrackingListener.onStopTrackingTouch(userSeeking);
        }
        userSeeking = false;
    }

    /**
     * Empty in this class, as are release, seekTo, setup, start and setPlayRate; the controls call
     * these as playback hooks.
     */
    public void pause() {
    }

    /**
     * Brings the play and full-screen icons in line with isPlaying() and isFullScreen without
     * changing any state.
     */
    public void refreshController() {
        if (holder == null) {
            return;
        }
        if (isPlaying()) {
            if (!(holder.playOrPauseButton == null)) {
                holder.playOrPauseButton.setImageResource(holder.pauseResId);
            }
        } else if (!(holder.playOrPauseButton == null)) {
            holder.playOrPauseButton.setImageResource(holder.startResId);
        }
        if (isFullScreen) {
            if (!(holder.toggleScreenButton == null)) {
                holder.toggleScreenButton.setImageResource(holder.unFullscreenResId);
            }
        } else if (!(holder.toggleScreenButton == null)) {
            holder.toggleScreenButton.setImageResource(holder.fullscreenResId);
        }
    }

    public void release() {
    }

    /**
     * Only the inflated default view is removed; a caller-supplied holder's views stay where the
     * caller placed them.
     */
    public void removeControllerView() {
        if (controllerAdded && controllerView != null) {
            ((ViewGroup) getView()).removeView(controllerView);
        }
    }

    /**
     * Shared reset for prepare, completion and error: stops polling and zeroes lastPosition, both
     * seek bar progresses and the current-time label, while the total-time label is kept.
     */
    public void resetViewState() {
        if (holder == null) {
            return;
        }
        stopProgressUpdates();
        lastPosition = 0;
        if (!(holder.playOrPauseButton == null)) {
            holder.playOrPauseButton.setImageResource(holder.startResId);
        }
        if (!(holder.currentTimeTv == null)) {
            holder.currentTimeTv.setText(formatTime(0));
        }
        if (!(holder.seekBar == null)) {
            holder.seekBar.setProgress(0);
            holder.seekBar.setSecondaryProgress(0);
        }
    }

    public void seekTo(int msec) {
    }

    /**
     * Null is ignored. Any default inflated view is removed first, then controllerAdded is cleared
     * so the new holder's views count as caller-owned before bindControls wires them.
     */
    public void setControllerHolder(ControllerHolder holder) {
        if (holder != null) {
            removeControllerView();
            this.holder = holder;
            controllerAdded = false;
            bindControls();
        }
    }

    /**
     * Acts only while controllerAdded is false: inflates the default bottom controller, looks up
     * its views, hides the rate label, adds it over getView() at full size, then binds.
     * controllerAdded is set before bindControls so showController applies the background.
     */
    public void setDefaultControllerHolder() {
        if (!controllerAdded) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            controllerView = inflater.inflate(R.layout.avsdk_video_bottom_controller, null, false);
            holder = new ControllerHolder();
            holder.controllerLayout = controllerView.findViewById(R.id.video_controller_layout);
            holder.controllerPlayLayout = controllerView.findViewById(R.id.video_controller_play_layout);
            holder.playOrPauseButton = (ImageView) controllerView.findViewById(R.id.video_controller_play_btn);
            holder.currentTimeTv = (TextView) controllerView.findViewById(R.id.video_controller_current_time);
            holder.totalTimeTv = (TextView) controllerView.findViewById(R.id.video_controller_total_time);
            holder.seekBar = (SeekBar) controllerView.findViewById(R.id.video_controller_seekBar);
            holder.toggleScreenButton = (ImageView) controllerView.findViewById(R.id.video_controller_fullscreen);
            holder.mPlayRateView = (TextView) controllerView.findViewById(R.id.video_controller_playrate_icon);
            if (!(holder.mPlayRateView == null)) {
                holder.mPlayRateView.setVisibility(View.GONE);
            }
            holder.pauseResId = R.drawable.avsdk_video_btn_pause;
            holder.startResId = R.drawable.avsdk_video_btn_start;
            holder.fullscreenResId = R.drawable.avsdk_video_fullscreen;
            holder.unFullscreenResId = R.drawable.avsdk_video_unfullscreen;
            ((ViewGroup) getView()).addView(controllerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            controllerAdded = true;
            bindControls();
        }
    }

    /**
     * Sets the flag only, with no animation or icon change; refreshController can then sync the
     * toggle icon.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setPlayProgressListener(PlayProgressListenerBase listener) {
        playProgressListener = listener;
    }

    /**
     * Resets only the index, so the next click applies PLAY_RATES[1]; the label text and the
     * player's current rate are not touched here.
     */
    public void setPlayRateDefalut() {
        playRateIndex = 0;
    }

    public void setPlayRateListener(IPlayRateChangedListener listener) {
        playRateListener = listener;
    }

    /**
     * Ignored until a holder with a rate label is bound.
     */
    public void setPlayRateViewShow(boolean show) {
        if (!(holder == null || holder.mPlayRateView == null)) {
            holder.mPlayRateView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlayRate(float playRate) {
    }

    public void setSeekStopTrackingListener(SeekStopTrackingListenerBase listener) {
        seekStopTrackingListener = listener;
    }

    public void setToggleScreenListener(ToggleScreenListenerBase listener) {
        toggleScreenListener = listener;
    }

    public void setup() {
    }

    public void showController() {
        if (holder == null) {
            return;
        }
        if (!(holder.controllerLayout == null)) {
            holder.controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void start() {
    }

    /**
     * Returns 0 in this class, like getDuration and getBufferPercentage; with a 0 duration the
     * progress loop shows no progress or buffering, and onStopTrackingTouch always seeks.
     */
    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    /**
     * Returns false here; updateProgress and the rate label both require true, so polling stops
     * and rate clicks are ignored until this reports a view.
     */
    public boolean hasVideoView() {
        return false;
    }

    public boolean isInPlaybackState() {
        return false;
    }

    /**
     * Returns null in this class; controller placement and both full-screen transitions cast,
     * measure and reparent whatever this returns.
     */
    public View getView() {
        return null;
    }

    public TaoLiveVideoViewConfig getConfig() {
        return null;
    }

    /**
     * Flips isFullScreen and the toggle icon right away. With notifyListener true nothing else
     * happens. Otherwise the listener gets the first say: if it returns true it has handled the
     * change and no animation runs, and if it is null or returns false the built-in enter or exit
     * animation runs.
     */
    public void toggleScreen(boolean notifyListener) {
        if (holder == null) {
            return;
        }
        if (isFullScreen) {
            isFullScreen = false;
            if (!(holder.toggleScreenButton == null)) {
                holder.toggleScreenButton.setImageResource(holder.fullscreenResId);
            }
            if (notifyListener) {
                return;
            }
            if (toggleScreenListener == null || !toggleScreenListener.toNormalScreen()) {
                exitFullScreen();
                return;
            }
            return;
        }
        isFullScreen = true;
        if (!(holder.toggleScreenButton == null)) {
            holder.toggleScreenButton.setImageResource(holder.unFullscreenResId);
        }
        if (notifyListener) {
            return;
        }
        if (toggleScreenListener == null || !toggleScreenListener.toFullScreen()) {
            enterFullScreen();
        }
    }

    public void onVideoViewComplete() {
    }

    /**
     * Shows the layout and applies one of the SHOW_* modes to the sub-views; with no holder
     * nothing happens and the mode is not stored.
     */
    public void showController(int mode) {
        if (holder == null) {
            return;
        }
        if (!(holder.controllerLayout == null)) {
            holder.controllerLayout.setVisibility(View.VISIBLE);
        }
        controllerMode = mode;
        // SHOW_NONE hides the play controls with INVISIBLE, so they keep their space, and hides the
        // toggle button with GONE. Backgrounds change only on the default inflated controller. An
        // unknown mode just shows the layout and stores the mode.
        switch (controllerMode) {
            case SHOW_NONE:
                if (!(holder.controllerPlayLayout == null)) {
                    holder.controllerPlayLayout.setVisibility(View.INVISIBLE);
                }
                if (!(holder.toggleScreenButton == null)) {
                    holder.toggleScreenButton.setVisibility(View.GONE);
                }
                if (controllerAdded && !(holder.controllerLayout == null)) {
                    holder.controllerLayout.setBackgroundResource(0);
                }
                // The rate label is hidden here only when showPlayRate is on; the other modes
                // leave its visibility as it was.
                if (showPlayRate && !(holder.mPlayRateView == null)) {
                    holder.mPlayRateView.setVisibility(View.GONE);
                    return;
                }
                return;
            case SHOW_FULL_SCREEN_BTN:
                if (!(holder.controllerPlayLayout == null)) {
                    holder.controllerPlayLayout.setVisibility(View.INVISIBLE);
                }
                if (!(holder.toggleScreenButton == null)) {
                    holder.toggleScreenButton.setVisibility(View.VISIBLE);
                }
                if (controllerAdded && !(holder.controllerLayout == null)) {
                    holder.controllerLayout.setBackgroundResource(0);
                    return;
                }
                return;
            case SHOW_PLAY_CONTROLLER:
                if (!(holder.controllerPlayLayout == null)) {
                    holder.controllerPlayLayout.setVisibility(View.VISIBLE);
                }
                if (!(holder.toggleScreenButton == null)) {
                    holder.toggleScreenButton.setVisibility(View.GONE);
                }
                // SHOW_PLAY_CONTROLLER adds the background only when showPlayBackground is also set.
                if (showPlayBackground && controllerAdded && !(holder.controllerLayout == null)) {
                    holder.controllerLayout.setBackgroundResource(R.drawable.avsdk_video_play_bg);
                    return;
                }
                return;
            case SHOW_ALL:
                if (!(holder.controllerPlayLayout == null)) {
                    holder.controllerPlayLayout.setVisibility(View.VISIBLE);
                }
                if (!(holder.toggleScreenButton == null)) {
                    holder.toggleScreenButton.setVisibility(View.VISIBLE);
                }
                if (controllerAdded && !(holder.controllerLayout == null)) {
                    holder.controllerLayout.setBackgroundResource(R.drawable.avsdk_video_play_bg);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Integer division drops milliseconds: 3723000 ms gives 3723 s, so 1 h, 2 min and 3 s, printed
     * as 01:02:03; 65000 ms gives 01:05 because the hour part is omitted when zero.
     */
    public final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds));
        }
        return String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    /**
     * Writes the system UI flags only when they differ; visible true clears all flags with 0.
     */
    public final void setFullScreenUi(View view, boolean visible) {
        int newVis;
        if (view != null) {
            int oldVis = view.getSystemUiVisibility();
            if (visible) {
                newVis = 0;
            } else {
                // hide navigation and status bars, immersive sticky
                newVis = 4102;
            }
            if (newVis != oldVis) {
                view.setSystemUiVisibility(newVis);
            }
        }
    }

    /**
     * The null check keeps a single delayed message chain at a time. Handler(this) binds to the
     * calling thread's Looper, so the first call must come from a thread that has one.
     */
    public final void startProgressUpdates() {
        if (handler == null) {
            handler = new Handler(this);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
        }
    }

    /**
     * Clears pending messages and nulls the handler, which also stops updateProgress from
     * rescheduling and lets startProgressUpdates create a fresh loop.
     */
    public final void stopProgressUpdates() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public final void updateProgress() {
        int bufferPercentage;
        // If the holder or video view is missing the loop ends without rescheduling but handler
        // stays non-null, so startProgressUpdates will not restart it until stopProgressUpdates
        // runs.
        if (!(holder == null || !hasVideoView() || handler == null)) {
            int curTimeMs = getCurrentPosition();
            // UI work happens only when the polled position moved and no drag is active; the
            // reschedule below still runs on every tick.
            if (!userSeeking && curTimeMs != lastPosition) {
                lastPosition = curTimeMs;
                int totalTimeMs = getDuration();
                int seekBarProgress = 0;
                if (totalTimeMs > 0) {
                    // Thousandths rounded up: 30000 of 120000 ms gives 250. Buffering is read only
                    // when the duration is known.
                    seekBarProgress = (int) Math.ceil(((float) curTimeMs) * 1.0f / ((float) totalTimeMs) * 1000.0f);
                    bufferPercentage = getBufferPercentage();
                } else {
                    bufferPercentage = 0;
                }
                // Percentage to thousandths, e.g. 40% gives 400 on the secondary track.
                int bufferSeekBarProgress = bufferPercentage * 10;
                if (!(holder.totalTimeTv == null)) {
                    holder.totalTimeTv.setText(formatTime(totalTimeMs));
                }
                if (!(holder.currentTimeTv == null)) {
                    holder.currentTimeTv.setText(formatTime(curTimeMs));
                }
                if (!(holder.seekBar == null)) {
                    holder.seekBar.setProgress(seekBarProgress);
                    holder.seekBar.setSecondaryProgress(bufferSeekBarProgress);
                }
                if (playProgressListener != null) {
                    playProgressListener.onPlayProgress(curTimeMs);
                }
            }
            handler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
        }
    }

    @Override
    public boolean onBackKeyDown(KeyEvent keyEvent) {
        // Consumes the back key only while full screen, turning it into an exit through the
        // listener path.
        if (!isFullScreen) {
            return false;
        }
        toggleScreen(false);
        return true;
    }

    /**
     * Moves the video view from its parent into the window's decor view at its current window
     * position and size. Over 300 ms it then rotates it 90 degrees, grows it to landscapeWidth by
     * screenWidth and shifts it so it ends centred.
     */
    public final void enterFullScreen() {
        fullScreenPending = false;
        // Skipped when the view is detached, the context is not an Activity, or a transition is
        // running; with checkRenderType set, a missing config or a render type of 1 also blocks
        // it.
        if (!(getView().getParent() == null || !(context instanceof Activity) || isAnimating)) {
            if (checkRenderType) {
                TaoLiveVideoViewConfig config = getConfig();
                if (config == null || config.mRenderType == 1) {
                    return;
                }
            }
            // isAnimating blocks both transitions until this animation ends or is cancelled.
            isAnimating = true;
            // parentView is captured only once, so later entries keep the first parent even if the
            // view moved elsewhere.
            if (parentView == null) {
                parentView = (ViewGroup) getView().getParent();
            }
            originalIndex = parentView.indexOfChild(getView());
            if (originalLayoutParams == null) {
                originalLayoutParams = getView().getLayoutParams();
            }
            screenLocation = new int[2];
            getView().getLocationInWindow(screenLocation);
            savedTranslationX = getView().getTranslationX();
            savedTranslationY = getView().getTranslationY();
            if (decorView == null) {
                decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            }
            // System bars are hidden on the decor view before the sizes below are read.
            setFullScreenUi(decorView, false);
            if (screenWidth == 0) {
                screenWidth = getRealWidthInPx(context);
            }
            landscapeWidth = getVideoWidthInLandscape((Activity) context);
            originalWidth = getView().getWidth();
            originalHeight = getView().getHeight();
            // A view already in decorView stays put; otherwise it is reparented there with margins
            // matching its old window position, so the animation starts without a jump.
            if (!(getView().getParent() == decorView)) {
                parentView.removeView(getView());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(originalWidth, originalHeight);
                params.gravity = Gravity.NO_GRAVITY;
                params.topMargin = screenLocation[1];
                params.leftMargin = screenLocation[0];
                decorView.addView(getView(), params);
            }
            // Centres the final box: with screenWidth 1080, landscapeWidth 2340 and a view at (0,
            // 200), the translation is (-630, 430). The 2340 by 1080 box then has its centre at
            // (540, 1170), so the 90 degree rotation about that centre fills a 1080 by 2340
            // screen.
            float translateX = (float) (((screenWidth - landscapeWidth) / 2) - screenLocation[0]);
            float translateY = (float) (((landscapeWidth - screenWidth) / 2) - screenLocation[1]);
            ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(getView(), "translationX", new float[]{translateX});
            ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(getView(), "translationY", new float[]{translateY});
            ValueAnimator rotation = ObjectAnimator.ofFloat(getView(), "rotation", new float[]{0.0f, 90.0f});
            enterFullScreenAnimator = new AnimatorSet();
            enterFullScreenAnimator.setDuration(300);
            enterFullScreenAnimator.play(rotation);
            enterFullScreenAnimator.play(animatorTranslateX);
            enterFullScreenAnimator.play(animatorTranslateY);
            enterFullScreenAnimator.start();
            // Size follows the angle linearly, so at 45 degrees a 1080 by 608 view is 1710 by 844;
            // margins are rewritten each frame so the top-left stays fixed.
            rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rotation = ((Float) animation.getAnimatedValue()).floatValue();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.width = (int) (((float) originalWidth) + ((((float) (landscapeWidth - originalWidth)) * rotation) / 90.0f));
                    params.height = (int) (((float) originalHeight) + ((((float) (screenWidth - originalHeight)) * rotation) / 90.0f));
                    params.topMargin = screenLocation[1];
                    params.leftMargin = screenLocation[0];
                    getView().setLayoutParams(params);
                }
            });
            enterFullScreenAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                    getView().requestLayout();
                    // isFullScreen is set again here, and back-key handling is registered only
                    // once the animation completes.
                    isFullScreen = true;
                    if (keyBackController != null) {
                        keyBackController.registerKeyBackEventListener(PlayerControllerBase.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
        }
    }

    /**
     * Reverse transition under the same guards, except that fullScreenPending is left alone;
     * system bars are restored before animating.
     */
    public final void exitFullScreen() {
        if (!(getView().getParent() == null || !(context instanceof Activity) || isAnimating)) {
            if (checkRenderType) {
                TaoLiveVideoViewConfig config = getConfig();
                if (config == null || config.mRenderType == 1) {
                    return;
                }
            }
            isAnimating = true;
            if (parentView == null) {
                parentView = (ViewGroup) getView().getParent();
            }
            if (screenWidth == 0) {
                screenWidth = getRealWidthInPx(context);
            }
            landscapeWidth = getVideoWidthInLandscape((Activity) context);
            if (decorView == null) {
                decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            }
            setFullScreenUi(decorView, true);
            // Moves the view back to its old spot, given a centred view in a container
            // landscapeWidth tall: with screenWidth and originalWidth 1080, originalHeight 608,
            // landscapeWidth 2340 and saved location (0, 200), the translation is (0, -666),
            // putting the top at 866 - 666 = 200.
            float translateX = (float) (((-(screenWidth - originalWidth)) / 2) + screenLocation[0]);
            float translateY = (float) (((-(landscapeWidth - originalHeight)) / 2) + screenLocation[1]);
            ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(getView(), "translationX", new float[]{translateX});
            ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(getView(), "translationY", new float[]{translateY});
            // With restoreTranslation the saved translation is applied at once, so the animators
            // started below run from it to the targets above.
            if (restoreTranslation) {
                getView().setTranslationY(savedTranslationY);
                getView().setTranslationX(savedTranslationX);
            }
            exitFullScreenAnimator = new AnimatorSet();
            // Animates from the current angle, 90 after entry, down to 0; the same size formula
            // shrinks the view back as the angle drops, using CENTER gravity instead of margins.
            ValueAnimator rotation = ObjectAnimator.ofFloat(getView(), "rotation", new float[]{0.0f});
            rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rotation = ((Float) animation.getAnimatedValue()).floatValue();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.width = (int) (((float) originalWidth) + ((((float) (landscapeWidth - originalWidth)) * rotation) / 90.0f));
                    params.height = (int) (((float) originalHeight) + ((((float) (screenWidth - originalHeight)) * rotation) / 90.0f));
                    params.gravity = Gravity.CENTER;
                    getView().setLayoutParams(params);
                }
            });
            exitFullScreenAnimator.setDuration(300);
            exitFullScreenAnimator.play(rotation);
            exitFullScreenAnimator.play(animatorTranslateX);
            exitFullScreenAnimator.play(animatorTranslateY);
            exitFullScreenAnimator.start();
            exitFullScreenAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                    // If no params were saved, centred FrameLayout params of the original size are
                    // used.
                    if (originalLayoutParams == null) {
                        originalLayoutParams = new FrameLayout.LayoutParams(originalWidth, originalHeight);
                        ((FrameLayout.LayoutParams) originalLayoutParams).gravity = Gravity.CENTER;
                    }
                    // The view returns to parentView at its saved index and params, and the saved
                    // translation replaces the animated one, restoring its pre-full-screen
                    // placement.
                    decorView.removeView(getView());
                    parentView.addView(getView(), originalIndex, originalLayoutParams);
                    getView().setTranslationX(savedTranslationX);
                    getView().setTranslationY(savedTranslationY);
                    getView().requestLayout();
                    isFullScreen = false;
                    if (keyBackController != null) {
                        keyBackController.unregisterKeyBackEventListener(PlayerControllerBase.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
        }
    }

    /**
     * Receives the polled position in milliseconds on each tick where it changed and no drag was
     * active.
     */
    public interface PlayProgressListenerBase {
        void onPlayProgress(int position);
    }

    /**
     * Each method returns true when it handled the change itself, which skips the built-in
     * animation in toggleScreen.
     */
    public interface ToggleScreenListenerBase {
        boolean toFullScreen();

        boolean toNormalScreen();
    }

    /**
     * userSeeking is true when a user-driven progress change happened during this touch.
     */
    public interface SeekStopTrackingListenerBase {
        void onStopTrackingTouch(boolean userSeeking);
    }
}
