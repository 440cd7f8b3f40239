/*
 * Keeps one floating ball view inside an activity's decor view and moves it between activities as
 * they attach. ensureFloatView lazily creates the view once under a lock and adds it to the
 * remembered container. attach(ViewGroup) reparents the view into the given decor view and
 * remembers it through a weak reference, while detach(ViewGroup) removes the view and forgets the
 * container only when it is the remembered one. remove posts work to the main looper that takes
 * the view out and nulls it, so the next ensure creates a new one. Tapping the ball opens settings
 * from the foreground activity.
 */
package com.alibaba.aes.autolog.visual;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.AESIgnoreTrackOnClick;
import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.activity.AutoLogSettingsActivity;
import com.alibaba.aes.autolog.util.FloatViewUtil;

import java.lang.ref.WeakReference;

public class DebugFloatView {


    public static final String TAG = "DebugFloatView";
    public View floatView;
    /**
     * A weak reference so the remembered decor view does not keep a finished activity alive;
     * getContainer returns null both when nothing is set and when the view has been collected.
     */
    public WeakReference<ViewGroup> containerRef;
    public int layoutRes = R.layout.aes_float_ball;
    public static volatile DebugFloatView INSTANCE;

    private DebugFloatView() {

    }

    public static DebugFloatView get() {
        if (INSTANCE == null) {
            synchronized (DebugFloatView.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DebugFloatView();
                }
            }
        }
        return INSTANCE;
    }

    public void add() {
        ensureFloatView();
    }

    public void attach(Activity activity) {
        // getDecorView2 returns null for a null activity or on failure, and attach(ViewGroup)
        // handles that case.
        attach(getDecorView2(activity));
    }

    /**
     * 将FloatBall添加到容器里
     *
     * @param view 悬浮按钮
     */
    public final void addToContainer(final View view) {

        // With no container this does nothing, and the view stays without a parent until attach
        // adds it.
        if (getContainer() == null) {
            return;
        }
        getContainer().addView(view);
    }

    public void detach(Activity activity) {
        detach(getDecorView2(activity));
    }

    /**
     * 创建FloatView(AES悬浮按钮)
     */
    public final void ensureFloatView() {

        // The lock makes concurrent callers create at most one view; the other methods read and
        // write floatView without this lock.
        synchronized (this) {

            if (floatView == null) {
                floatView = FloatViewUtil.createFloatView(AES.getApplication(), layoutRes, new View.OnClickListener() {

                    @AESIgnoreTrackOnClick
                    @Override
                    public void onClick(View view) {
                        Activity foregroundActivity = AppStateManager.getInstance().getForegroundActivity();
                        if (foregroundActivity == null) {
                            return;
                        }
                        foregroundActivity.startActivity(new Intent(foregroundActivity, AutoLogSettingsActivity.class));
                    }
                });
                // On first creation the view goes into the remembered container; a later attach
                // with that same container then returns early at the parent check.
                addToContainer(floatView);
            }
        }
    }


    public final ViewGroup getDecorView2(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {

            // If the decor view is not a ViewGroup or the window is unavailable, the exception is
            // printed and null is returned.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            return decorView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final ViewGroup getContainer() {
        if (containerRef == null) {
            return null;
        }
        return containerRef.get();
    }

    public void remove() {
        // View-tree changes are posted to the main looper, so this runs later; a call to
        // ensureFloatView before the post runs still sees the old view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (floatView == null) {
                    return;
                }
                // The view is taken out only when it is attached and a container is still
                // reachable; floatView is cleared either way.
                if (ViewCompat.isAttachedToWindow(floatView) && getContainer() != null) {
                    getContainer().removeView(floatView);
                }
                floatView = null;
            }
        });
    }

    public void attach(ViewGroup decorView) {
        ensureFloatView();
        if (decorView == null || floatView == null) {
            // A null decor view stores a reference to null, so getContainer returns null
            // afterwards.
            containerRef = new WeakReference<>(decorView);
            return;
        }
        if (floatView.getParent() == decorView) {
            return;
        }
        // A View can have only one parent, and addView throws IllegalStateException for a view
        // that already has one, so the view is first taken from its old parent.
        if (floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        containerRef = new WeakReference<>(decorView);
        decorView.addView(floatView);
    }

    public void detach(ViewGroup decorView) {
        if (floatView != null && decorView != null) {
            if (ViewCompat.isAttachedToWindow(floatView)) {
                decorView.removeView(floatView);
            }
        }
        // Only the remembered container is forgotten. For example, after attach A, attach B and
        // detach A, the ball stays in B, because removeView on A finds no such child, and
        // containerRef still points at B.
        if (getContainer() == decorView) {
            containerRef = null;
        }
    }

}
