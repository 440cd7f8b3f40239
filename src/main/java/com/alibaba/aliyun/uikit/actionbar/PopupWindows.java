/*
 * setBackgroundDrawable only stores the background; prepareView applies it. So the background must
 * be set before prepareView, and prepareView also needs setContentView to have run first. The
 * owner calls prepareView before showing the window. After that, both dismiss and an outside touch
 * close it through popupWindow.dismiss, and the listener given to setOnDismissListener hears
 * either one.
 */
package com.alibaba.aliyun.uikit.actionbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The popup window under the action lists (ActionViewBase): holds the PopupWindow and its content
 * view; a touch outside the window closes it.
 */
public class PopupWindows {
    public Context context;
    public PopupWindow popupWindow;
    public View rootView;
    public Drawable background = null;
    public WindowManager windowManager;

    public PopupWindows(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches only arrive once outside touches are enabled, which prepareView
                // does. The event is consumed after the window closes.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Readies the window before it shows: background, wrap-content size, touchable, outside touches. */
    public void prepareView() {
        if (rootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // When no background was given, an empty BitmapDrawable with no bitmap is set, so the
        // window still has a background drawable of its own.
        popupWindow.setBackgroundDrawable(background == null ? new BitmapDrawable(context.getResources(), (android.graphics.Bitmap) null) : background);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Being focusable lets the window take key events, such as back, while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(rootView);
    }

    public void setContentView(View root) {
        rootView = root;
        popupWindow.setContentView(root);
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
