/*
 * A pull-to-refresh indicator that changes its tip text as the user drags. Below a 70dp threshold
 * it shows the pull label, at or past the threshold the release label, and after start the
 * refreshing label. The releasing and pulling flags record which side of the threshold was last
 * shown, so the text is set only when the side changes. stop clears both flags so the next drag
 * begins fresh.
 */
package com.alibaba.aliyun.weex.component.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.aliyun.weex.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class ALYRefreshLoadingImage extends AbstractProgressBar {

    public int triggerDistance;
    public Animation animation;

    public static final int DURATION_MS = 600;

    public ALYRefreshLoadingImage(Context context) {
        super(context);
    }

    public ALYRefreshLoadingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ALYRefreshLoadingImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void inflateViews(Context context, AttributeSet attrs, int defStyle) {
        super.inflateViews(context, attrs, defStyle);
        imageView.setImageResource(R.drawable.refresh_loading);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tipsView.setVisibility(VISIBLE);

        // The 70dp threshold is converted through dp2px once, at inflation, and stored for every
        // later onPullingDown comparison.
        triggerDistance = UiKitUtils.dp2px(context, 70.0F);
    }

    public boolean releasing = false;
    public boolean pulling = false;
    @Override
    public void onPullingDown(float arg0, int distance, float range) {
        // Example with a threshold of 140: at 50 the pull label is set, at 100 nothing changes
        // because pulling is already true, at 150 the label switches to release, and dropping back
        // to 120 switches it to pull again.
        if (distance >= triggerDistance && !releasing) {
            releasing = true;
            pulling = false;
            tipsView.setText(R.string.pull_to_refresh_release_label);
        } else if (distance < triggerDistance && !pulling) {
            pulling = true;
            releasing = false;
            tipsView.setText(R.string.pull_to_refresh_pull_label);
        }
    }

    @Override
    public void start() {
        tipsView.setText(R.string.pull_to_refresh_refreshing_label);
    }

    @Override
    public void stop() {
        // Clearing both flags makes the next onPullingDown set a label at any distance, which
        // replaces the refreshing text that start put up.
        releasing = false;
        pulling = false;
    }

    @Override
    public void setStartEndTrim(float start, float end) {}

    @Override
    public void setProgressRotation(float rotation) {}
}
