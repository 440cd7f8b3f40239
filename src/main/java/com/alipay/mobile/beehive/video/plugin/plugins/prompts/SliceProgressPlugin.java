/*
 * Draws the thin bottom progress line. Both progress callbacks funnel into show, which scales
 * positions to thousandths of the total and sets them on a ProgressBar on the UI thread. The bar
 * spans the player's width along its bottom edge, and it is attached hidden.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * The thin progress line at the player's bottom edge: played and buffered parts of the video.
 */
public class SliceProgressPlugin extends BaseUIPlugin {

    private ProgressBar progressBar;

    public SliceProgressPlugin(Context context) {
        super(context);
    }

    public static SliceProgressPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        SliceProgressPlugin p = new SliceProgressPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        parent.addView(p, layoutParams);
        p.hideControl(false);
        return p;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_slice_progress;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        // The bar is null until the layout is inflated, and show skips updates until then.
        progressBar = (ProgressBar) findViewById(R.id.pb_slice_progress);
    }

    @Override
    public void updateProgress(final long currentMS, final long bufferedMS, final long totalMS, int playRate) {
        show(currentMS, bufferedMS, totalMS);
    }

    @Override
    public void updateProgress(final long currentMS, final long duration, final int percent) {
        // This overload has no buffered position, so it passes -1, which leaves the secondary
        // progress as it was. The percent is not used.
        show(currentMS, -1, duration);
    }

    private void show(final long current, final long buffered, final long total) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A zero or negative total, as before the duration is known, skips the update and
                // avoids dividing by zero.
                if (progressBar == null || total <= 0) {
                    return;
                }
                // Scaled to thousandths: 30000 ms played of 120000 ms gives 30000 * 1000 / 120000
                // = 250.
                progressBar.setProgress((int) (current * 1000 / total));
                if (buffered >= 0) {
                    // Buffered is capped at the total first, so buffered 150000 of total 120000
                    // gives 1000, not 1250.
                    progressBar.setSecondaryProgress((int) (Math.min(buffered, total) * 1000 / total));
                }
            }
        });
    }
}
