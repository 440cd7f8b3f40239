// Stand-in for the framework's foreground/background monitor: this one process, counted from the
// application's started activities (in the background while none is started); listeners hear each change.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FgBgMonitor {

    public interface FgBgListener {
        void onMoveToBackground(ProcessInfo processInfo);

        void onMoveToForeground(ProcessInfo processInfo);
    }

    /** The process that changed state. */
    public static class ProcessInfo {
        public final String processName;

        public ProcessInfo(String processName) {
            this.processName = processName;
        }
    }

    private static FgBgMonitor instance;

    private final List<FgBgListener> listeners = new CopyOnWriteArrayList<>();
    private final ProcessInfo self;
    private int started;

    private FgBgMonitor(Context context) {
        Application app = (Application) context.getApplicationContext();
        self = new ProcessInfo(app.getPackageName());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    for (FgBgListener l : listeners) {
                        l.onMoveToForeground(self);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    for (FgBgListener l : listeners) {
                        l.onMoveToBackground(self);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized FgBgMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new FgBgMonitor(context);
        }
        return instance;
    }

    public void registerFgBgListener(FgBgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterFgBgListener(FgBgListener listener) {
        listeners.remove(listener);
    }

    public boolean isInBackground() {
        return started == 0;
    }

    /** This process while one of its activities is started, else null. */
    public ProcessInfo getForegroundProcess() {
        return started > 0 ? self : null;
    }
}
