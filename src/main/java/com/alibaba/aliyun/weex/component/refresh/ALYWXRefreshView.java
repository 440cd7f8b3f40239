/*
 * A Weex refresh header that hosts a supplied view inside a centered vertical LinearLayout. It
 * forwards pull and animation callbacks to a progress bar found among that view's children. Each
 * constructor calls setupViews to create the container. setRefreshView later, in a posted
 * runnable, detaches the given view, picks and resizes the progress bar and replaces the
 * container's content. Until that runnable has run, progressBar is null and every forwarding
 * method does nothing.
 */
package com.alibaba.aliyun.weex.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.aliyun.weex.component.progressbar.ALYLoadingMoreImage;
import com.alibaba.aliyun.weex.component.progressbar.ALYRefreshLoadingImage;
import com.alibaba.aliyun.weex.component.progressbar.ALYWXProgressBar;
import com.alibaba.aliyun.weex.component.progressbar.AbstractProgressBar;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.ui.view.refresh.core.WXRefreshView;

public class ALYWXRefreshView extends WXRefreshView {

    public LinearLayout container;
    public AbstractProgressBar progressBar;

    public ALYWXRefreshView(Context context) {
        super(context);
        setupViews();
    }

    public ALYWXRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public ALYWXRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    /**
     * Being final, this cannot be overridden, so calling it from the constructors always runs this
     * exact code.
     */
    public final void setupViews() {
        container = new LinearLayout(getContext());
        final FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        addView(container, containerParams);
    }

    /**
     * Arguments pass by position: maxDistance lands in the progress bar's distance parameter and
     * distance in its range parameter, whatever the names here suggest.
     */
    public void onPullingDown(final float fraction, final int maxDistance, final float distance) {
        if (progressBar != null) {
            progressBar.onPullingDown(fraction, maxDistance, distance);
        }
    }

    @Override
    public void setContentGravity(final int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    @Override
    public boolean post(final Runnable runnable) {
        // Every posted runnable, including the one from setRefreshView, is wrapped by
        // WXThread.secure before it reaches the view's queue.
        return super.post(WXThread.secure(runnable));
    }

    @Override
    public void setRefreshView(final View view) {
        // A null view is ignored and leaves the current content and progress bar in place.
        if (view == null) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                // detach the view from its current parent
                if(view.getParent() !=null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }

                // pick up the progress bar among the children
                for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                    // The view must be a ViewGroup for this cast. When several children match, the
                    // last one wins, because each match overwrites progressBar.
                    View child = ((ViewGroup)view).getChildAt(i);
                    // A child of this type is adopted with its layout params left as they are.
                    if (child instanceof ALYWXProgressBar) {
                        setProgressBar((ALYWXProgressBar) child);
                    } else if (child instanceof ALYRefreshLoadingImage) {
                        // The child's params must be FrameLayout.LayoutParams for this cast. Full
                        // width, content height and zero margins stretch the indicator across the
                        // header.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.setMargins(0,0,0,0);
                        child.setLayoutParams(layoutParams);

                        setProgressBar((ALYRefreshLoadingImage) child);
                    } else if (child instanceof ALYLoadingMoreImage) {

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.setMargins(0,0,0,0);
                        child.setLayoutParams(layoutParams);

                        setProgressBar((ALYLoadingMoreImage) child);
                    }
                }
                // Clearing first keeps exactly one hosted view in the container, so repeated calls
                // replace the content instead of stacking it.
                container.removeAllViews();
                container.addView(view);
            }
        });
    }

    private void setProgressBar(AbstractProgressBar view) {
        this.progressBar = view;
    }

    @Override
    public void setProgressBgColor(int color) {
        if (progressBar != null) {
            // The color is applied to the background of the whole progress bar view, not just the
            // image.
            progressBar.setBackgroundColor(color);
        }
    }

    @Override
    public void setProgressColor(int color) {
        if (progressBar != null) {
            // The shown indicators inherit the base no-op setColorSchemeColors, so this call
            // changes nothing for them.
            progressBar.setColorSchemeColors(color);
        }
    }

    @Override
    public void setProgressRotation(float rotation) {
        if (progressBar != null) {
            progressBar.setProgressRotation(rotation);
        }
    }

    @Override
    public void setStartEndTrim(float start, float end) {
        if (progressBar != null) {
            progressBar.setStartEndTrim(start, end);
        }
    }

    @Override
    public void startAnimation() {
        // For ALYRefreshLoadingImage, start sets the refreshing label and the later stop resets
        // its pull flags.
        if (progressBar != null) {
            progressBar.start();
        }
    }

    @Override
    public void stopAnimation() {
        if (progressBar != null) {
            progressBar.stop();
        }
    }
}
