/*
 * Supplies the environment service from the process's initial Application, which is read by
 * reflection on android.app.ActivityThread when the proxy is constructed. Lifecycle callbacks
 * registered in init track the most recently created, started or resumed activity. They also count
 * activities that have started but not yet stopped. getTopActivity exposes the tracked activity
 * through a fresh WeakReference. getLpid derives a process index from the last character of the
 * current process name, and the app name and version come from IEnvProxy.
 */
package com.alibaba.triver.inside.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class TriverEnvProxy implements RVEnvironmentService {

    private static final String TAG = "TriverEnvProxy";

    private Application application;

    private Activity topActivity;

    private int activityCount = 0;

    public TriverEnvProxy() {
        init();
    }

    /**
     * Runs from the constructor, so the application field is set before any getter is used. It
     * needs getInitialApplication to return non-null, since the callbacks are registered on that
     * result directly.
     */
    protected void init() {
        application = getInitialApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The top activity is replaced on create, start and resume, so it holds whichever
                // activity last reached one of those states.
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                topActivity = activity;
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Starts and stops pair up, so the count equals the number of started activities;
                // for example, two starts and one stop leave 1.
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the count is 0, whichever activity is being
                // destroyed.
                if (activityCount == 0) {
                    topActivity = null;
                }
            }
        });
    }

    @Override
    public int getLpid() {
        try {
            // The main process reports index 0, the same value as the fallback below.
            if (ProcessUtils.isMainProcess()) {
                return 0;
            }

            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    String processName = appProcess.processName;
                    if (!TextUtils.isEmpty(processName)) {
                            // Only the final character is used, so a process name ending in "2"
                            // yields 2. A non-digit last character makes Integer.valueOf throw,
                            // and the catch then leads to a return of 0.
                            String lpid = processName.substring(processName.length() - 1);
                            return Integer.valueOf(lpid);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // lpid从0开始
        return 0;
    }

    @Override
    public Application getApplicationContext() {
        return application;
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        // A new WeakReference is built on each call, and it holds null when no activity is
        // tracked.
        return new WeakReference(topActivity);
    }

    @Override
    public String getAppName() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appName");
    }

    @Override
    public String getProductVersion() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appVersion");
    }

    @Override
    public String getAppLanguage() {
        return null;
    }

    @Override
    public Resources getResources(@Nullable String tag) {
        return application.getResources();
    }

    @Override
    public boolean isBackgroundRunning() {
        return false;
    }

    @Override
    public String converPlatform(String plat) {
        // Only "1" maps to "AP"; any other value, including null, maps to "TB".
        return TextUtils.equals("1", plat) ? "AP" : "TB";
    }

    @Override
    public String defaultPlatform() {
        return "TB";
    }

    @Override
    public void openUrl(String s) {

    }

    private Application getInitialApplication() {
        try {
            // Reads ActivityThread.mInitialApplication from the object that the static
            // currentActivityThread returns. Any reflection failure is printed and yields null.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method m = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Field f = activityThreadClass.getDeclaredField("mInitialApplication");
            f.setAccessible(true);
            return (Application) f.get(m.invoke(null));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
