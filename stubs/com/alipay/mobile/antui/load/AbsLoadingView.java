// Stand-in for the UI kit's pull-to-refresh loading view base (absent), written from AntLoadingView: the
// loading, vibrator and first-appearance state its subclasses read, and the calls a refresh container makes.
package com.alipay.mobile.antui.load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsLoadingView extends FrameLayout {

    public interface LoadingListener {
        void onLoadingAppeared();
    }

    public interface BeforeCollapseAnimationListener {
        void onLastActionFinished();
    }

    protected boolean isLoading;
    protected boolean isVibratorClosed;
    protected LoadingListener loadingListener;
    private boolean firstLoadingAppeared;

    public AbsLoadingView(Context context) {
        super(context);
    }

    public AbsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFirstLoadingAppeared(boolean appeared) {
        firstLoadingAppeared = appeared;
    }

    public abstract void initAnimation(String colorStyle);

    public abstract void setLoadingText(String title);

    public abstract void onPullOver(int currentPullHeight, int standardHeight);

    public abstract void startLoading();

    public abstract void finishLoading();

    public abstract void beforeCollapseAnimation(BeforeCollapseAnimationListener listener);

    public abstract void setVibratorClosed(boolean vibratorClosed);

    public abstract void pause();

    public abstract int getRawHeight();

    public abstract void setAllViewsVisible();
}
