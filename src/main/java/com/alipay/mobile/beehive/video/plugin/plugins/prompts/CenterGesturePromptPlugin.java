/*
 * Shows a centered prompt while the user drags across the player, for brightness, volume or
 * seeking. updateProgress picks a mode: 0 shows the brightness icon and text, 1 the volume icon
 * and text, both with a dot progress bar. Mode 2 or above hides that layout and shows an
 * elapsed/total time string instead. setShowMode caches the current mode so repeated updates in
 * one gesture only refresh the value. The plugin starts hidden, and showing and hiding are handled
 * by BaseUIPlugin's show and hide calls.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.TimeUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.DotProgressBar;
import com.alipay.mobile.beevideo.R;

/**
 * 滑动屏幕时中央区域的提示插件
 *
 */
public class CenterGesturePromptPlugin extends BaseUIPlugin {

    private LinearLayout volumeBrightnessLayout;
    private LinearLayout timeProgressLayout;

    private ImageView promptIcon;
    private TextView promptText;
    private DotProgressBar progressBar;
    private TextView timeProgressText;

    /**
     * −1 matches no real mode, so the first setShowMode call always applies its layout.
     */
    private int showMode = -1;

    public CenterGesturePromptPlugin(Context context) {
        super(context);
    }

    public CenterGesturePromptPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterGesturePromptPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static CenterGesturePromptPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        CenterGesturePromptPlugin p = new CenterGesturePromptPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(p, layoutParams);
        p.hideControl(false);
        return p;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_center_gesture_prompt;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        volumeBrightnessLayout = (LinearLayout) view.findViewById(R.id.rl_volume_brightness);
        timeProgressLayout = (LinearLayout) view.findViewById(R.id.rl_time_progress);
        promptIcon = (ImageView) view.findViewById(R.id.iv_prompt);
        promptText = (TextView) view.findViewById(R.id.tv_prompt);
        progressBar = (DotProgressBar) view.findViewById(R.id.sb_progress);
        timeProgressText = (TextView) view.findViewById(R.id.tv_time_progress);

    }

    /**
     * Returns early when the mode is unchanged, which keeps icons and text from being reset on
     * every move. A mode below 0 shows the brightness/volume layout but keeps whatever icon and
     * text were last set.
     */
    private void setShowMode(int mode) {
        LogUtils.debug("CenterGesturePromptPlugin", "setShowMode, mode=" + mode);
        if (showMode == mode) {
            return;
        }
        // Modes 0 and 1 share one layout and differ only in icon and label.
        if (mode < 2) {
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
            timeProgressLayout.setVisibility(View.GONE);

            // 调整提示的图片和文本
            if (mode == 0) {
                promptIcon.setImageResource(R.drawable.ic_video_brightness);
                promptText.setText(R.string.str_brightness);
            } else if (mode == 1) {
                promptIcon.setImageResource(R.drawable.ic_video_volume);
                promptText.setText(R.string.str_volume);
            }
        } else { // 拖动快进或者快退
            timeProgressLayout.setVisibility(View.VISIBLE);
            volumeBrightnessLayout.setVisibility(View.GONE);

        }
        showMode = mode;
    }

    /**
     * Does nothing until the views exist, because the fields from viewInflated would still be
     * null.
     */
    @Override
    public void updateProgress(long time, long totalTime, int showMode) {
        if (!mInflated) {
            return;
        }
        setShowMode(showMode);

        if (showMode < 2) { // 音量和亮度
            // For brightness and volume, time carries the progress value and is cast straight to
            // int. totalTime is not used.
            progressBar.setProgress((int) time);
        } else { // 拖动快进或者快退
            // Builds "elapsed/total" from the two values, each formatted by TimeUtils.formatTime.
            String timeStr = TimeUtils.formatTime(time) + "/" + TimeUtils.formatTime(totalTime);
            timeProgressText.setText(timeStr);
        }
    }

}
