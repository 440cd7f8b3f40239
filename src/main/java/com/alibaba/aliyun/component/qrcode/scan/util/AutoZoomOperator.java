/*
 * Animates the scan camera's zoom on the main thread. startAutoZoom sets the start and goal
 * levels. A self-reposting step then moves the level by STEP every STEP_DELAY_MS and hands each
 * level to the activity's setZoom until the goal is reached.
 */
package com.alibaba.aliyun.component.qrcode.scan.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;

/**
 * Zooms the scan camera step by step from one level to another.
 */
public class AutoZoomOperator {

    private static final int STEP = 2;
    private static final long STEP_DELAY_MS = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlipayScanQrActivity activity;
    private int current;
    private int target;

    public AutoZoomOperator(AlipayScanQrActivity activity) {
        this.activity = activity;
    }

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Clamping to the target stops an odd gap from overshooting: going from 0 to 5 gives
            // levels 2, 4, then 5.
            if (current < target) {
                current = Math.min(target, current + STEP);
            } else if (current > target) {
                current = Math.max(target, current - STEP);
            }
            activity.setZoom(current);
            if (current != target) {
                handler.postDelayed(this, STEP_DELAY_MS);
            }
        }
    };

    /** Zooms from {@code fromZoom} to {@code targetZoom}. */
    public void startAutoZoom(int targetZoom, int fromZoom) {
        // Cancels any run in progress so that two step chains never drive current and target at
        // once.
        handler.removeCallbacks(stepTask);
        current = fromZoom;
        target = targetZoom;
        handler.post(stepTask);
    }

    public void clearActivity() {
        handler.removeCallbacks(stepTask);
        activity = null;
    }
}
