/*
 * Shows a floating ball as a sub-panel window over each activity through that activity's
 * WindowManager, and tapping it opens the auto-log settings screen from whichever activity is in
 * the foreground. attach builds fresh layout params and a view, then hands the add to
 * Async.runDelayedOnUiThread with a 100 ms delay. Only after the add succeeds is the view recorded
 * in a map keyed by the activity's hash code. detach looks up that entry, removes the view
 * immediately and drops the key, so attach and detach must be given the same activity. One shared
 * instance comes from get().
 */
package com.alibaba.aes.autolog.visual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.AESIgnoreTrackOnClick;
import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.activity.AutoLogSettingsActivity;
import com.alibaba.aes.autolog.util.Async;
import com.alibaba.aes.autolog.util.FloatViewUtil;

import java.util.HashMap;

public class AesFloatView {
    public static final String TAG = "AesFloatView";
    public WindowManager.LayoutParams layoutParams;
    public View floatView;
    public int layoutRes = R.layout.aes_float_ball;
    /**
     * volatile lets the double-checked locking in get() publish a fully built instance to other
     * threads.
     */
    public static volatile AesFloatView INSTANCE;
    /**
     * Keys are activity hash codes and values are the views added for them; an entry exists only
     * after addView has succeeded.
     */
    public HashMap<Integer, View> viewsByActivity = new HashMap<>();

    private AesFloatView() {

    }

    public static AesFloatView get() {
        if (INSTANCE == null) {
            synchronized (AesFloatView.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AesFloatView();
                }
            }
        }
        return INSTANCE;
    }

    public void attach(final Activity activity) {

        //如果已经attach了，就不需要重新attach了
        if (viewsByActivity.get(activity.hashCode()) != null) {
            return;
        }

        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // The layoutParams and floatView fields are replaced on every attach, so they hold the
        // values of the most recent attach, not of every attached activity.
        layoutParams = createLayoutParams();

        floatView = FloatViewUtil.createWindowManagerFloatView(AES.getApplication(), windowManager, layoutParams, layoutRes, new View.OnClickListener() {
            @AESIgnoreTrackOnClick
            @Override
            public void onClick(View view) {
                // The settings screen is started from the current foreground activity, which need
                // not be the activity this ball was attached to.
                Activity foregroundActivity = AppStateManager.getInstance().getForegroundActivity();
                if (foregroundActivity == null) {
                    return;
                }
                foregroundActivity.startActivity(new Intent(foregroundActivity, AutoLogSettingsActivity.class));
            }
        });

        // Locals capture this call's view and params, so the delayed runnable adds the right pair
        // even if another attach overwrites the fields in the meantime.
        final View viewToAdd = floatView;
        final WindowManager.LayoutParams paramsToAdd = layoutParams;

        Async.runDelayedOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If addView throws, the error is printed and no map entry is made, so a later
                // attach for the same activity tries again.
                try {
                    windowManager.addView(viewToAdd, paramsToAdd);
                    viewsByActivity.put(activity.hashCode(), viewToAdd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // Not focusable keeps key input with the activity, and not touch modal lets touches
        // outside the ball reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // With START|TOP gravity, any x and y offsets are measured from the top start corner.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    public void detach(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            View view = viewsByActivity.get(activity.hashCode());
            if (view != null) {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // The map entry is removed only after removal succeeds; exceptions are swallowed,
                // so detach never throws, and a failed removal leaves the entry in place.
                windowManager.removeViewImmediate(view);
                viewsByActivity.remove(activity.hashCode());
            }
        } catch (Exception e) {
        }
    }
}
