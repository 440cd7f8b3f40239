/*
 * Shows one floating view inside the current Activity by putting a shared container into that
 * activity's decor FrameLayout. addToWindow detaches any view already shown (reason SEIZED),
 * records the activity weakly and the new view and listener in a fresh FloatingParams, and lets
 * the inherited adjustParams shape a full-screen layout from the requested position and size. It
 * then puts the view into the container and the container into the decor view. canShow rebuilds
 * that same placement against a freshly read screen size. removeFromWindow is the one teardown
 * path: it calls the listener before and after detaching and clears floatingParams. The service is
 * a lazily created singleton whose add and remove methods are synchronized on it.
 */
package com.alipay.mobile.beehive.utils.floating.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.floating.FloatingParams;
import com.alipay.mobile.beehive.utils.floating.OnFloatingStateChangedListener;

import java.lang.ref.WeakReference;

/**
 * <p>将浮窗view加到当前Activity的DecorView上。</p>
 */
public class BeeFloatingViewService extends BeeFloatingBaseService {
    /**
     * Single shared instance, created by the first initView call and returned unchanged
     * afterwards.
     */
    private static BeeFloatingViewService instance;
    /**
     * Weak reference to the activity whose decor view holds the container, so the service does not
     * keep a finished activity alive; it is set anew on each add.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Double-checked creation: only the context of the very first call reaches the base
     * constructor, and later contexts are ignored.
     */
    public static final BeeFloatingViewService initView(Context context) {
        if (instance == null) {
            synchronized (BeeFloatingViewService.class) {
                if (instance == null) {
                    instance = new BeeFloatingViewService(context);
                }
            }
        }
        return instance;
    }

    private BeeFloatingViewService(Context context) {
        super(context);
    }

    @Override
    public synchronized boolean addToWindow(Context context, View view, FloatingParams.FloatingPosition floatingPosition, int width, int height, OnFloatingStateChangedListener listener) {
        LogUtils.e(logTag,"addToWindow, view="+view+", position="+floatingPosition+", width="+width+", height="+height);
        // A null view, or the view already shown, is refused without touching any state.
        if (view == null || (floatingParams != null && view == floatingParams.getView())) {
            return false;
        }
        // The container must go into an activity's decor view, so a non-Activity context such as
        // an application context is refused.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        // Refreshes the inherited screenSize from the default display before the layout below is
        // computed.
        Display.getSize(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), screenSize);
        Activity activity = (Activity) context;
        // A view held by another live activity is detached first; the next check catches any view
        // still recorded, so the previous listener gets onRemoving and onRemoved with SEIZED
        // before the new listener is stored.
        if (activityRef != null && activityRef.get() != null && activityRef.get() != activity) {
            if (floatingParams != null && floatingParams.getView() != null) {
                removeFromWindow(floatingParams.getView(), FloatingParams.RemovedReason.SEIZED);
            }
        }
        if (floatingParams != null && floatingParams.getView() != null) {
            removeFromWindow(floatingParams.getView(), FloatingParams.RemovedReason.SEIZED);
        }
        // Must be set before addViewToDecorView, which reads activityRef to find the decor view.
        activityRef = new WeakReference<>(activity);
        floatingParams = new FloatingParams();
        floatingParams.setView(view);
        floatingParams.setListener(listener);

        // Kept so that canShow can rebuild the layout later without the caller's arguments.
        this.contentWidth = width;
        this.contentHeight = height;
        this.position = floatingPosition;
        //整个浮窗的容器，占满屏幕
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT params are handed to adjustParams with the requested position and size;
        // that same object is stored and used to attach the container.
        adjustParams(containerParams, floatingPosition, width, height);
        floatingParams.setLayoutParams(containerParams);
        // Order matters: the view goes into the container at index 0, filling it, and only then
        // the container goes into the decor.
        try {
            //整个浮窗的容器，容器内view宽高充满容器
            container.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            //整个浮窗的容器，view add decor容器
            addViewToDecorView(container, containerParams);
            // addViewToDecorView swallows its failures and returns quietly when the activity is
            // gone, the decor is not a FrameLayout or it has no children; this check turns that
            // into an exception so the catch rolls back.
            if (container.getParent() == null) {
                throw new IllegalStateException("container not attached to decor view");
            }
            if (listener != null) {
                // The listener receives the width and height as they stand after adjustParams.
                listener.onAdded(view, containerParams.width, containerParams.height);
            }
        } catch (Throwable e) {
            // Rollback: the view leaves the container, the container leaves its parent, and
            // floatingParams is cleared, so nothing is shown; activityRef keeps the new activity.
            LogUtils.exception(logTag, e);
            container.removeView(view);
            removeViewFromActivity(activity, container);
            floatingParams = null;
            return false;
        }
        // The inherited switch button is hidden in this in-activity mode, while the overlay-window
        // service shows it.
        this.switchButton.setVisibility(View.GONE);
        return true;
    }

    /**
     * Detaches the current view and container, re-reads the screen size from the given context,
     * recomputes the layout from the stored position and size, and reattaches into the activity
     * held in activityRef. Returns false when nothing is shown or a step fails; the listener is
     * not called.
     */
    @Override
    public boolean canShow(Context context) {
        LogUtils.e(logTag, "screenSizeChanged");
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        if (floatingParams == null || floatingParams.getView() == null) {
            return false;
        }
        View view = floatingParams.getView();
        try {
            // Both must lose their parents first, or the addView calls below would fail because
            // they are still attached.
            container.removeView(view);
            if (activityRef != null && activityRef.get() != null) {
                removeViewFromActivity(activityRef.get(), container);
            }
        } catch (Throwable e) {
            LogUtils.exception(logTag, e);
            // A failure here returns before reattaching, leaving floatingParams as it was.
            return false;
        }
        Display.getSize(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), screenSize);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adjustParams(containerParams, this.position, this.contentWidth, this.contentHeight);
        floatingParams.setLayoutParams(containerParams);
        try {
            //整个浮窗的容器，容器内view宽高充满容器
            container.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            //整个浮窗的容器，view add decor容器
            addViewToDecorView(container, containerParams);
        } catch (Throwable throwable) {
            LogUtils.exception(logTag,throwable);
            // floatingParams is kept, so a later removeFromWindow still recognises the view.
            return false;
        }
        return true;
    }

    /**
     * 移除当前浮窗。
     */
    @Override
    public synchronized boolean removeAll(FloatingParams.RemovedReason eventSource) {
        // Returns true even when nothing was shown or the removal failed.
        if (floatingParams != null && floatingParams.getView() != null) {
            removeFromWindow(floatingParams.getView(), eventSource);
        }
        return true;
    }

    @Override
    public synchronized boolean removeFromWindow(View view, FloatingParams.RemovedReason eventSource) {
        // Only the view currently recorded can be removed; any other view returns false with no
        // callbacks.
        if (view == null || (floatingParams == null || view != floatingParams.getView())) {
            LogUtils.d(logTag, "removeFromWindow, wm invalid or invalid params");
            return false;
        }
        LogUtils.e(logTag, "removeFromWindow, view="+view+", reason="+eventSource);
        if (floatingParams != null && floatingParams.getListener() != null) {
            // onRemoving runs while the view is still attached.
            floatingParams.getListener().onRemoving(view, eventSource);
        }
        try {
            container.removeView(view);
            if (activityRef != null && activityRef.get() != null) {
                //从Activity中移除浮窗容器
                removeViewFromActivity(activityRef.get(), container);
            }
        } catch (Throwable e) {
            // On failure, onRemoved is skipped and floatingParams stays, so the same view can be
            // removed again.
            LogUtils.exception(logTag, e);
            return false;
        }
        if (floatingParams != null && floatingParams.getListener() != null) {
            floatingParams.getListener().onRemoved(view, eventSource);
        }
        // Cleared only after onRemoved, so the listener runs while the state still names the view.
        floatingParams = null;
        LogUtils.e(logTag, "removeFromWindow finished, view="+view+", reason="+eventSource);
        return true;
    }

    /**
     * Attaches the view to the recorded activity's decor FrameLayout. It does nothing when the
     * activity is gone, the decor is not a FrameLayout or the decor is empty, and it only logs
     * exceptions, so callers must check getParent themselves.
     */
    public void addViewToDecorView(View view, ViewGroup.LayoutParams layoutParams) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        try {
            View decorView = activityRef.get().getWindow().getDecorView();
            if (!(decorView instanceof FrameLayout)) {
                return;
            }
            FrameLayout mobileWindow = (FrameLayout) decorView;
            if (mobileWindow.getChildCount() <= 0) {
                return;
            }
            mobileWindow.addView(view, layoutParams);
        } catch (Exception e) {
            LogUtils.exception(logTag,e);
        }
    }

    /**
     * After checking that the activity's decor is a non-empty FrameLayout, this removes the view
     * from whatever parent it has. A null or already detached view is a no-op.
     */
    private void removeViewFromActivity(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        try {
            View decorView = activity.getWindow().getDecorView();
            if (!(decorView instanceof FrameLayout)) {
                return;
            }
            FrameLayout mobileWindow = (FrameLayout) decorView;
            if (mobileWindow.getChildCount() <= 0) {
                return;
            }
            if (view == null || view.getParent() == null) {
                return;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {
            LogUtils.exception(logTag, e);
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
        // Unlike the window-manager variant, this sets the params on the view itself;
        // postInvalidate queues a redraw instead of drawing at once.
        view.setLayoutParams(layoutParams);
        view.postInvalidate();
    }

}
