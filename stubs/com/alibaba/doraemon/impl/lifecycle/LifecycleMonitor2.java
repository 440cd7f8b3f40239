// Stand-in for the runtime kit's LifecycleMonitor2: the lifecycle artifact fed by the application's own activity and memory callbacks.
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

public class LifecycleMonitor2 extends LifecycleArtifact {

    public LifecycleMonitor2(Context context) {
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { onCreate(a, b); }
            @Override public void onActivityStarted(Activity a) { onStart(a); }
            @Override public void onActivityResumed(Activity a) { onResume(a); }
            @Override public void onActivityPaused(Activity a) { onPause(a); }
            @Override public void onActivityStopped(Activity a) { onStop(a); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { onSaveInstanceState(a, b); }
            @Override public void onActivityDestroyed(Activity a) { onDestroy(a); }
        });
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override public void onTrimMemory(int level) {
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    LifecycleMonitor2.this.onLowMemory();
                }
            }
            @Override public void onConfigurationChanged(Configuration newConfig) { }
            @Override public void onLowMemory() { LifecycleMonitor2.this.onLowMemory(); }
        });
    }
}
