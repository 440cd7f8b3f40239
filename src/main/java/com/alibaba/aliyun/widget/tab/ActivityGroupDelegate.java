package com.alibaba.aliyun.widget.tab;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Does an ActivityGroup's job for a host that is not one: the host's tabs are child activities,
 * each kept by id in a LocalActivityManager, and the one started last fills the container.
 */
public class ActivityGroupDelegate implements LifecycleObserver {

    private final LocalActivityManager localActivityManager;

    public ActivityGroupDelegate(Activity host, Bundle savedInstanceState) {
        localActivityManager = new LocalActivityManager(host, true);
        localActivityManager.dispatchCreate(savedInstanceState);
        // The children follow the host through resume, pause and destroy, as in an ActivityGroup.
        if (host instanceof LifecycleOwner) {
            ((LifecycleOwner) host).getLifecycle().addObserver(this);
        }
    }

    public LocalActivityManager getLocalActivityManager() {
        return localActivityManager;
    }

    /**
     * Starts (or brings back) the child activity under id and shows its window alone in container.
     */
    public void startChildActivity(ViewGroup container, String id, Intent intent) {
        Window window = localActivityManager.startActivity(id, intent);
        View decor = window == null ? null : window.getDecorView();
        container.removeAllViews();
        if (decor != null) {
            if (decor.getParent() instanceof ViewGroup) {
                ((ViewGroup) decor.getParent()).removeView(decor);
            }
            container.addView(decor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onHostResume() {
        localActivityManager.dispatchResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onHostPause() {
        localActivityManager.dispatchPause(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onHostStop() {
        localActivityManager.dispatchStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onHostDestroy() {
        localActivityManager.dispatchDestroy(true);
    }
}
