/*
 * A RelativeLayout whose child layout is inflated only when it first becomes VISIBLE or INVISIBLE,
 * so a control that is never shown is never inflated. showControl and hideControl run on the main
 * thread, change visibility only when the state actually differs, and report each change to an
 * optional IVisibleListener. showControl can also schedule one shared hide runnable on a
 * main-looper handler, which is cancelled and re-armed on every show and cancelled on release.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 1. 首次显示时才延迟加载布局
 *
 * 2. 提供显示隐藏的回调接口
 *
 * 3. 提供是否自动隐藏的开关
 */
public abstract class LazyLoadView extends RelativeLayout {

    protected static final long DEFAULT_HIDE_INTERVAL = 3000L;

    public interface IVisibleListener{
        void onVisibilityChanged(boolean visible);
    }

    protected IVisibleListener mVisibleListener;
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can cancel whatever hide is pending.
     */
    protected Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControl(true);
        }
    };

    protected volatile boolean mInflated = false;
    protected boolean mAutoHide = true;

    protected Context mContext;

    public LazyLoadView(Context context) {
        super(context);
        mContext = context;
    }

    public LazyLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LazyLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setVisibleListener(IVisibleListener listener) {
        mVisibleListener = listener;
    }

    public boolean isShowing() {
        // A new View reports VISIBLE by default, so without this check an uninflated control would
        // count as showing and the first show would never inflate it.
        if (!mInflated) {
            return false;
        }
        return getVisibility() == VISIBLE;
    }

    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
    }

    public boolean isAutoHide() {
        return mAutoHide;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE never inflates, so hiding a control that was never shown leaves it uninflated.
        if (visibility == VISIBLE || visibility == INVISIBLE) {
            inflateLayout();
        }
        super.setVisibility(visibility);
    }

    public void show() {
        showControl(false, false);
    }

    public void hide() {
        hideControl(false);
    }

    /**
     * showHideController is not read. With autoHide true and mAutoHide on, the control hides
     * itself DEFAULT_HIDE_INTERVAL (3000 ms) after the last show; show() passes false, so the
     * control stays until hidden.
     */
    public void showControl(boolean autoHide, boolean showHideController) {
        showWithDelay(autoHide, DEFAULT_HIDE_INTERVAL);
    }
    
    private void showWithDelay(final boolean autoHide, final long hideDelayTime) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 先取消掉所有延迟隐藏
                mMainHandler.removeCallbacks(mHideRunnable);
                
                // Each show restarts the timer: a show at 0 ms and another at 2000 ms hide at 5000
                // ms, not at 3000 ms.
                if (autoHide && mAutoHide) {
                    mMainHandler.postDelayed(mHideRunnable, hideDelayTime);
                }
                // 进行真正的显示
                if (!isShowing()) {
                    // setVisibility inflates before the view appears, so a listener set in
                    // viewInflated is already in place for notifyVisible(true) below.
                    setVisibility(VISIBLE);
                    notifyVisible(true);
                }
            }
        });
    }

    public void hideControl(boolean showHideController) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Guarding on isShowing keeps a repeated hide from notifying the listener twice; a
                // pending auto-hide is not cancelled here, only in releaseControl.
                if (isShowing()) {
                    setVisibility(GONE);
                    notifyVisible(false);
                }
            }
        });
    }

    public void releaseControl() {
        hideControl(false);
        mMainHandler.removeCallbacks(mHideRunnable);
    }

    protected void runOnUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // On the main thread the work runs synchronously; from any other thread it is posted and
        // runs later, so visibility may not have changed when the caller returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    protected void notifyVisible(final boolean visible) {
        if (mVisibleListener != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mVisibleListener.onVisibilityChanged(visible);
                }
            });
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void viewInflated(Context context, View inflatedView) {

    }

    private void inflateLayout() {
        Context context = getContext();
        // With no context the flag stays false, and the next VISIBLE or INVISIBLE call retries.
        if (mInflated || null == context) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // A layout id of 0, the default, inflates nothing, yet mInflated still becomes true so
        // isShowing works for views with no layout. The layout is attached directly to this view,
        // and viewInflated receives this view as the root to search.
        if (getLayoutId() > 0) {
            inflater.inflate(getLayoutId(), this);
            viewInflated(context, this);
        }
        mInflated = true;
    }
}
