/*
 * A play/pause button centred over the player, 80 dp square or 95 dp in full screen, whose icon
 * follows mIsPlaying. createPlugin attaches the player first, so onPlayerSet can register for
 * screen-mode changes; it then sizes the button and shows or hides it from UIConfig. The first
 * show inflates the layout. viewInflated wires the click to an operation listener the plugin
 * installs on itself, which plays or pauses the player and notifies the player listener. It also
 * installs a visibility listener that reports the button's visibility to the player and its event
 * bus.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.LazyLoadView;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 暂停、播放中间按钮。
 * 全屏时按钮会变大
 */
public class CenterPlayBtnPlugin extends BaseUIPlugin {

    // 播放按钮
    private ImageView playButton;

    public static CenterPlayBtnPlugin createPlugin(Context context, BeeVideoPlayerView player, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout rootView) {
        CenterPlayBtnPlugin plugin = new CenterPlayBtnPlugin(context);
        // Called before the view is added so onPlayerSet can use the player's event bus;
        // onPlayerSet reads mPlayer without a null check, so the player passed here must not be
        // null.
        plugin.setPlayer(player);

        int centerPlayBtnPadding = DensityUtil.dip2px(context, 10);
        // The 10 dp padding sits inside the 80 dp box, leaving 60 dp across for the content.
        plugin.setPadding(centerPlayBtnPadding, centerPlayBtnPadding, centerPlayBtnPadding, centerPlayBtnPadding);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 80), DensityUtil.dip2px(context, 80));
        layoutParams.gravity = Gravity.CENTER;
        rootView.addView(plugin, layoutParams);

        if (uiConfig.showCenterPlayBtnWhenStarted) {
            plugin.showControl(false, false);
        } else {
            plugin.hideControl(false);
        }

        return plugin;
    }

    public CenterPlayBtnPlugin(Context context) {
        super(context);
    }

    public CenterPlayBtnPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterPlayBtnPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPlayerSet() {
        List<String> events = new ArrayList<>();
        events.add("beebus://ui/screen_mode_changed");
        // consumeEvent below handles the one event named in this list.
        mPlayer.getEventBus().a(events, this);
    }

    @Override
    public boolean consumeEvent(PlayerEvent playerEvent) {
        if ("beebus://ui/screen_mode_changed".equals(playerEvent.type)) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // 全屏
                    int width = 80;
                    // Full screen gives 95 dp, otherwise 80 dp. The fresh LayoutParams keep the
                    // button centred, and the padding set in createPlugin is kept because padding
                    // is not part of LayoutParams.
                    if (null != mPlayer && mPlayer.isFullScreen()) {
                        width = 95;
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(mContext, width), DensityUtil.dip2px(mContext, width));
                    layoutParams.gravity = Gravity.CENTER;
                    setLayoutParams(layoutParams);
                }
            });
        }
        // Returns the base result, false, even when the event was handled.
        return super.consumeEvent(playerEvent);
    }

    @Override
    protected void viewInflated(Context context, View inflatedView) {
        // 大的播放/暂停按钮
        playButton = (ImageView) inflatedView.findViewById(R.id.iv_center_play_btn);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    // mIsPlaying picks the action. These handlers do not change it, so the icon
                    // switches only on the next setPlaying call.
                    if (mIsPlaying) {
                        LogUtils.b("CenterPlayBtnView", "call onPause");
                        mOperListener.onPause();
                    } else {
                        LogUtils.b("CenterPlayBtnView", "call onPlay");
                        mOperListener.onPlay();
                    }
                }
            }
        });

        // Installed during inflation, which happens inside setVisibility before the view becomes
        // visible, so the visibility listener is already set when the first notifyVisible(true)
        // fires.
        bindListeners(this);

        // Applies the current mIsPlaying to the icon, covering setPlaying calls made before
        // inflation, while playButton was still null.
        inflateLayout();
    }

    private void bindListeners(CenterPlayBtnPlugin centerPlayBtnPlugin) {

        // 控制事件的回调绑定
        centerPlayBtnPlugin.setOperListener(new BaseOperListener() {
            @Override
            public void onPlay() {
                mPlayer.play();

                // Play state changed
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction("action_center_play", true, true);
                }
                mPlayer.showOrHideAll("CenterBtn-onPlay", true, true, true);
            }

            @Override
            public void onPause() {
                mPlayer.pause(BeeVideoPlayerView.PauseAction.ACTION_USER);

                // Pause state changed
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction("action_center_play", false, true);
                }
                mPlayer.showOrHideAll("CenterBtn-onPause", true, false, true);
            }
        });

        // 显示事件的回调绑定
        centerPlayBtnPlugin.setVisibleListener(new LazyLoadView.IVisibleListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (mPlayer != null) {
                    // Reports under the id "center_play_btn" to the player directly, then builds a
                    // controls_vis_changed event with the same id and flag for the player's event
                    // bus.
                    mPlayer.setControlsVisChanged(visible, CenterPlayBtnPlugin.this, "center_play_btn");

                    PlayerEvent event = new PlayerEvent(
                            "beebus://ui/controls_vis_changed", "center_play_btn", visible);
                    mPlayer.getEventBus().a(event);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_center_toolbar;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        super.setPlaying(isPlaying);
        // Calls the private icon refresh below, not LazyLoadView's inflation.
        inflateLayout();
    }

    private void inflateLayout() {
        // Before inflation playButton is null, so nothing happens; viewInflated calls this again
        // once the button exists.
        if (playButton == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mIsPlaying) {
                    // 播放中的话，显示暂停大按钮
                    playButton.setImageResource(R.drawable.video_pause);
                } else {
                    // 暂停状态，显示播放按钮
                    playButton.setImageResource(R.drawable.video_play);
                }
            }
        });
    }
}
