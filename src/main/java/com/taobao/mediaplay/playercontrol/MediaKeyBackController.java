/*
 * Installs itself as the activity window's Window.Callback, keeping the callback it replaced, so
 * that back-key presses reach registered media listeners before normal dispatch. Every other
 * callback is forwarded to that saved callback. The touch, trackball, generic-motion, shortcut,
 * accessibility and key dispatches catch any Throwable, log it and report the event as unhandled.
 * bindWindow moves the interception from the activity window to another window and restores the
 * activity's own callback; unbindWindow moves it back. Both run under one lock and share
 * originalCallback, which holds the replaced callback of whichever window is currently
 * intercepted.
 */
package com.taobao.mediaplay.playercontrol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.taobao.mediaplay.common.IMediaBackKeyEvent;
import com.taobao.taobaoavsdk.AVSDKLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class MediaKeyBackController implements Window.Callback {
    public Activity activity;
    /**
     * Target of every forwarding method; stays null when the constructor received a null activity.
     */
    public Window.Callback originalCallback;
    public CopyOnWriteArrayList<IMediaBackKeyEvent> keyBackListeners;
    /**
     * Set only between a bindWindow and the matching unbindWindow, and also makes any further
     * bindWindow call return early.
     */
    public Window boundWindow;
    /**
     * Zero-length array used only as the monitor guarding bind and unbind.
     */
    public final Object[] lock = new Object[0];

    public MediaKeyBackController(Activity activity) {
        // Created before the null check so registering listeners works without an activity; the
        // copy-on-write list lets listeners change while dispatchKeyEvent iterates over a
        // snapshot.
        keyBackListeners = new CopyOnWriteArrayList<>();
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // Saved before replacement so forwarded calls still reach the activity's own handler.
        originalCallback = activity.getWindow().getCallback();
        activity.getWindow().setCallback(this);
    }

    public void bindWindow(Window windowView) {
        synchronized (lock) {
            if (windowView == null || activity == null) {
                return;
            }
            if (boundWindow != null) {
                return;
            }

            // If that window already routes here, nothing changes; otherwise originalCallback
            // would become this controller and every forwarded call would recurse into itself.
            if (windowView.getCallback() != this) {

                boundWindow = windowView;
                // Order matters: the activity window gets its saved callback back before
                // originalCallback is overwritten with the new window's callback.
                activity.getWindow().setCallback(originalCallback);
                originalCallback = windowView.getCallback();

                windowView.setCallback(this);
            }
        }
    }

    public void unbindWindow() {
        synchronized (lock) {
            if (boundWindow == null || activity == null || activity.getWindow() == null) {
                return;
            }

            // Same self-reference guard as in bindWindow, applied to the activity window.
            if (activity.getWindow().getCallback() != this) {

                // The bound window gets its own saved callback back before originalCallback is
                // reassigned below.
                boundWindow.setCallback(originalCallback);

                boundWindow = null;
                originalCallback = activity.getWindow().getCallback();

                activity.getWindow().setCallback(this);
            }
        }
    }

    public void destroy() {
        // Only drops listeners; whichever window callback this controller installed stays in place
        // and keeps forwarding.
        keyBackListeners.clear();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.originalCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        this.originalCallback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        this.originalCallback.onDetachedFromWindow();
    }

    @Override
    @TargetApi(12)
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // A failure in the forwarded handler is logged and the event reported as not consumed
        // instead of propagating.
        try {
            return this.originalCallback.dispatchGenericMotionEvent(event);
        } catch (Throwable e) {
            AVSDKLog.e("AVSDK", "dispatchGenericMotionEvent error:" + e.toString());
            return false;
        }
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        try {
            return this.originalCallback.dispatchTrackballEvent(event);
        } catch (Throwable e) {
            AVSDKLog.e("AVSDK", "dispatchTrackballEvent error:" + e.toString());
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return this.originalCallback.dispatchTouchEvent(event);
        } catch (Throwable e) {
            AVSDKLog.e("AVSDK", "dispatchTouchEvent error:" + e.toString());
            return false;
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        try {
            return this.originalCallback.dispatchPopulateAccessibilityEvent(event);
        } catch (Throwable e) {
            AVSDKLog.e("AVSDK", "dispatchPopulateAccessibilityEvent error:" + e.toString());
            return false;
        }
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        try {
            return this.originalCallback.dispatchKeyShortcutEvent(event);
        } catch (Throwable e) {
            AVSDKLog.e("AVSDK", "dispatchKeyShortcutEvent error:" + e.toString());
            return false;
        }
    }

    @Override
    @TargetApi(23)
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Unlike the dispatch methods, this and the panel, menu and action-mode callbacks below
        // are not wrapped, so their exceptions propagate.
        return this.originalCallback.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        this.originalCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.originalCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.originalCallback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return this.originalCallback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return this.originalCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.originalCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        this.originalCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        this.originalCallback.onContentChanged();
    }

    @Override
    public boolean onSearchRequested() {
        return this.originalCallback.onSearchRequested();
    }

    @Override
    @TargetApi(23)
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return this.originalCallback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.originalCallback.onWindowStartingActionMode(callback);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        this.originalCallback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        this.originalCallback.onActionModeFinished(mode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only the down press is intercepted; the matching ACTION_UP still goes to
            // originalCallback even when a listener consumed the down.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Listeners are asked in list order and the first one returning true consumes the
                // event, so later listeners and the original callback never see it.
                for (IMediaBackKeyEvent mediaBackKeyEvent : keyBackListeners) {
                    boolean invokeResult = mediaBackKeyEvent.onBackKeyDown(event);
                    if (invokeResult) {
                        return true;
                    }
                }
            }
            return this.originalCallback.dispatchKeyEvent(event);
        } catch (Throwable e) {
            AVSDKLog.e("AVSDK", "dispatchKeyEvent error:" + e.toString());
            return false;
        }
    }

    /**
     * Sends a synthetic back-down event to every listener, ignoring their return values, and never
     * forwards to originalCallback.
     */
    public void handleKeyBack() {
        // Arguments are (action, code)
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        for (IMediaBackKeyEvent event : keyBackListeners) {
            event.onBackKeyDown(keyEvent);
        }
    }


    public void registerKeyBackEventListener(IMediaBackKeyEvent listener) {
        // A listener already present is ignored, so it cannot be notified twice.
        if (keyBackListeners != null && keyBackListeners.contains(listener)) {
            return;
        }
        // Inserted at the front so the newest listener is asked first: registering A then B gives
        // [B, A], and B can consume the back press before A sees it.
        keyBackListeners.add(0, listener);
    }

    public void unregisterKeyBackEventListener(IMediaBackKeyEvent listener) {
        if (keyBackListeners != null) {
            // Removing a listener that was never registered leaves the list unchanged.
            keyBackListeners.remove(listener);
        }
    }
}
