/*
 * Registers itself for activity lifecycle callbacks when constructed. It adds a new console view
 * to each created activity whose decor view is a FrameLayout, and sends text to the newest such
 * console on the main thread. Only one console is held at a time: each qualifying create replaces
 * it, and destroying the activity that owns it clears it. Posted updates read the field again when
 * they run, so they skip a console cleared in the meantime.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

public class ActivityConsoleManager implements IConsole, Apm.OnActivityLifecycleCallbacks {

    public ActivityConsole console = null;

    /**
     * Bound to the main looper, so setText runs on the UI thread whichever thread calls showInfo.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ActivityConsoleManager() {
        ApmManager.addActivityLifecycle(this,true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        View rootView = activity.getWindow().getDecorView();
        // If the decor view is not a FrameLayout, no view is added and the earlier console, if
        // any, stays current.
        if(rootView instanceof FrameLayout){
            console = new ActivityConsole(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            ((FrameLayout) rootView).addView(console.textView(),params);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Matching on the view's context means destroying an older activity does not drop the
        // console of a newer one.
        if(console != null && console.textView().getContext() == activity){
            console = null;
        }
    }

    @Override
    public void showInfo(final String info) {
        // This is only a quick exit; the console can still change before the posted task runs.
        if(console==null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityConsole current = console;
                if(current != null){
                    current.showInfo(info);
                }
            }
        });
    }
}
