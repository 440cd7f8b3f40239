/*
 * A load-more indicator built on AbstractProgressBar. It reuses the base layout, shows a fixed
 * loading drawable and sets the refreshing label once at inflation. The animation, trim and
 * rotation hooks are overridden to do nothing, so the view stays static when the refresh container
 * forwards those calls to it.
 */
package com.alibaba.aliyun.weex.component.progressbar;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.aliyun.weex.R;

public class ALYLoadingMoreImage extends AbstractProgressBar {

    public ALYLoadingMoreImage(Context context) {
        super(context);
    }

    public ALYLoadingMoreImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ALYLoadingMoreImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void inflateViews(Context context, AttributeSet attrs, int defStyle) {
        // The base call must come first because it creates imageView and tipsView, which the
        // following lines dereference.
        super.inflateViews(context, attrs, defStyle);

        imageView.setSkipAutoSize(true);
        imageView.setImageResource(R.drawable.refresh_loading);

        tipsView.setText(R.string.pull_to_refresh_refreshing_label);
        tipsView.setVisibility(VISIBLE);
    }

    @Override
    public void start() { }

    @Override
    public void stop() { }

    @Override
    public void setStartEndTrim(float start, float end) {}

    @Override
    public void setProgressRotation(float rotation) {}
}
