/*
 * Loading indicator made of a text label and an image that spins while the view is visible.
 * setVisibility drives it. VISIBLE shows the image and starts the rotation 100ms later through a
 * main-looper Handler. Any other value cancels a pending start, stops the rotation and hides the
 * image.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class DomainSearchLoading extends RelativeLayout {

    public TextView contentText;

    public ImageView loadingImage;

    public Animation loadingAnimation;

    /**
     * Bound to the main looper, so the delayed start always runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable startAnimationTask = new Runnable() {
        @Override
        public void run() {
            loadingImage.startAnimation(loadingAnimation);
        }
    };

    public DomainSearchLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.domain_search_loading, this);

        contentText = (TextView) findViewById(R.id.content);
        loadingImage = (ImageView) findViewById(R.id.loading_image);

        loadAnimation();
    }

    public final void loadAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
    }

    public void setLoadingDrawable(int image) {
        loadingImage.setImageResource(image);
    }

    public void setText(CharSequence text) {
        contentText.setText(text);
    }

    public void setText(int text) {
        contentText.setText(text);
    }

    public void setTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        contentText.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        contentText.setTextSize(unit, size);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE and INVISIBLE both stop loading.
        if(visibility == View.VISIBLE){
            startLoading();
        }else{
            stopLoading();
        }
    }

    public void startLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        // Each call queues the task again; stopLoading's removeCallbacks clears every pending
        // copy.
        handler.postDelayed(startAnimationTask, 100);
    }

    public void stopLoading() {
        // Cancelling first stops a start queued less than 100ms ago from restarting the rotation
        // after it has been cleared.
        handler.removeCallbacks(startAnimationTask);
        loadingImage.clearAnimation();
        // INVISIBLE rather than GONE keeps the image's space in the layout.
        loadingImage.setVisibility(View.INVISIBLE);
    }
}
