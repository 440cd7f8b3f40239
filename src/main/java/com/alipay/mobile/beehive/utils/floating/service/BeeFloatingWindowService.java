/*
 * Shows one floating view in its own overlay window through WindowManager, with no activity
 * involved. addToWindow detaches any view already shown (reason SEIZED) and builds overlay window
 * params: the application-overlay type from API 26 on, the phone type before, not focusable and
 * letting touches outside pass through. It lets the inherited adjustParams set position and size,
 * puts the view into the shared container and adds the container to the window manager.
 * removeFromWindow calls the listener around detaching and clears floatingParams, and
 * updateViewLayout sends new params to the window manager. The service is a lazily created
 * singleton whose add and remove methods are synchronized.
 */
package com.alipay.mobile.beehive.utils.floating.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.floating.FloatingParams;
import com.alipay.mobile.beehive.utils.floating.OnFloatingStateChangedListener;

public class BeeFloatingWindowService extends BeeFloatingBaseService {

    /**
     * Obtained once from the construction context; every add, remove and layout update goes
     * through it.
     */
    private WindowManager windowManager;
    private static BeeFloatingWindowService instance;

    /**
     * Double-checked creation: only the first call's context is used, and later contexts are
     * ignored.
     */
    public static final BeeFloatingWindowService initView(Context context) {
        if (instance == null) {
            synchronized (BeeFloatingWindowService.class) {
                if (instance == null) {
                    instance = new BeeFloatingWindowService(context);
                }
            }
        }
        return instance;
    }

    private BeeFloatingWindowService(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LogUtils.info(logTag, "BeeFloatingWindowService Construct, mScreenSize=" + screenSize);
    }

    @Override
    public synchronized boolean addToWindow(Context context, View view, FloatingParams.FloatingPosition floatingPosition, int width, int height, OnFloatingStateChangedListener listener) {
        LogUtils.info(logTag,"addToWindow, view="+view+", position="+floatingPosition+", width="+width+", height="+height);
        // A null view, or the view already shown, is refused without changing state.
        if (view == null || (floatingParams != null && view == floatingParams.getView())) {
            return false;
        }
        // No context check here: a null context fails at getSystemService, and any non-null
        // Context works because no activity is needed.
        Display.getSize(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), screenSize);
        if (floatingParams != null && floatingParams.getView() != null) {
            removeFromWindow(floatingParams.getView(), FloatingParams.RemovedReason.SEIZED);
        }
        floatingParams = new FloatingParams();
        floatingParams.setView(view);
        floatingParams.setListener(listener);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY exists from API 26; older releases use TYPE_PHONE. Both need
        // the overlay permission, and without it addView throws and the catch below rolls back.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes the x and y set by adjustParams count from the screen's top-left
        // corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE keeps key input with the app beneath, and NOT_TOUCH_MODAL sends touches
        // outside the window to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        adjustParams(layoutParams, floatingPosition, width, height);
        floatingParams.setLayoutParams(layoutParams);
        try {
            //整个浮窗的容器，容器内view宽高充满容器
            container.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            //整个浮窗的容器，加到Window 容器
            addViewToWindow(container, layoutParams);
            if (listener != null) {
                // The listener receives the size as set by adjustParams.
                listener.onAdded(view, layoutParams.width, layoutParams.height);
            }
        } catch (Throwable e) {
            // Rollback takes the view out of the container and clears floatingParams, so nothing
            // counts as shown.
            LogUtils.exception(logTag, e);
            container.removeView(view);
            floatingParams = null;
            return false;
        }
        // The inherited switch button is shown in this overlay mode.
        this.switchButton.setVisibility(android.view.View.VISIBLE);
        return true;
    }

    @Override
    public boolean canShow(Context context) {
        // This overlay variant always reports false.
        return false;
    }

    /**
     * 移除当前浮窗。
     */
    @Override
    public synchronized boolean removeAll(FloatingParams.RemovedReason eventSource) {
        if (floatingParams != null && floatingParams.getView() != null) {
            removeFromWindow(floatingParams.getView(), eventSource);
        }
        return true;
    }

    @Override
    public synchronized boolean removeFromWindow(View view, FloatingParams.RemovedReason eventSource) {
        LogUtils.info(logTag,"removeFromWindow, view="+view);
        // Needs the window manager as well as the recorded view; otherwise it returns false with
        // no callbacks.
        if (windowManager == null || view == null || (floatingParams == null || view != floatingParams.getView())) {
            LogUtils.d(logTag, "removeFromWindow, wm invalid or invalid params");
            return false;
        }
        if (floatingParams != null && floatingParams.getListener() != null) {
            floatingParams.getListener().onRemoving(view, eventSource);
        }
        // Exceptions while detaching are ignored here: onRemoved still runs, the state is cleared
        // and true is returned.
        try {
            container.removeView(view);
            // removeViewImmediate detaches at once, so the container can be added again straight
            // away by the next addToWindow.
            windowManager.removeViewImmediate(container);
        } catch (Throwable e) {

        }
        if (floatingParams != null && floatingParams.getListener() != null) {
            floatingParams.getListener().onRemoved(view, eventSource);
        }
        floatingParams = null;
        LogUtils.info(logTag, "removeFromWindow done!");
        return true;
    }

    /**
     * Exceptions from addView propagate to addToWindow's catch, which rolls back.
     */
    public void addViewToWindow(View view, ViewGroup.LayoutParams layoutParams) {
        if (windowManager == null) {
            return;
        }
            windowManager.addView(view, layoutParams);

    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
        // Moves or resizes the overlay by handing the new params to the window manager; it does
        // nothing without one.
        if (windowManager == null) {
            return;
        }
            windowManager.updateViewLayout(view, layoutParams);

    }

}
