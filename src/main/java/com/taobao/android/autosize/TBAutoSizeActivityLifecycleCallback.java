/*
 * Adjusts each activity's display scaling when it is created or resumed. If the activity's class
 * name is in the configured auto-size list, the activity is scaled to the configured design width;
 * on creation, a fragment callback is also registered on it. Any other activity is reset to the
 * initial density, with its width in dp worked out from its pixel width. The other lifecycle
 * callbacks do nothing. Any throwable from either path is rethrown unchanged.
 */
package com.taobao.android.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;

public class TBAutoSizeActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * One callback instance is shared by every listed FragmentActivity. It is registered on each
     * one's support fragment manager when that activity is created.
     */
    public TBAutoSizeFragmentLifecycleCallback fragmentLifecycleCallback = new TBAutoSizeFragmentLifecycleCallback();

    @Override
    @RequiresApi(api = 17)
    public void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            // A null list means no activity is listed, so every activity takes the reset branch.
            // Matching is by exact fully qualified class name.
            if (TBAutoSizeConfig.getInstance().getAutoSizeActivities() != null
                    && TBAutoSizeConfig.getInstance().getAutoSizeActivities().contains(activity.getClass().getName())) {
                // The fragment callback is registered with the recursive flag true, so it also
                // sees child fragments. Activities that are not FragmentActivity are scaled
                // without it.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, true);
                }
                // Creation passes true as the last argument, while resume passes false.
                TBAutoSize.autoSize(activity, TBAutoSizeConfig.getInstance().getDesignWidthInDp(), true);
            } else {
                // The width argument is pixel width divided by the initial density, truncated to
                // int; for example, 1080 px at density 3.0 gives 360.
                TBAutoSize.reset(activity,
                        TBAutoSizeConfig.getInstance().getInitDensity(),
                        (int) (DisplayMetrics.getwidthPixels(activity.getResources().getDisplayMetrics()) /
                                TBAutoSizeConfig.getInstance().getInitDensity()));
            }
        } catch (Throwable throwable) {
            // Lets checked throwables leave this interface method without declaring them or
            // wrapping them in another exception.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if (TBAutoSizeConfig.getInstance().getAutoSizeActivities() != null
                    && TBAutoSizeConfig.getInstance().getAutoSizeActivities().contains(activity.getClass().getName())) {
                // Runs on every resume, so scaling is applied again each time the activity comes
                // back to the foreground, not only at creation.
                TBAutoSize.autoSize(activity, TBAutoSizeConfig.getInstance().getDesignWidthInDp(), false);
            } else {
                TBAutoSize.reset(activity,
                        TBAutoSizeConfig.getInstance().getInitDensity(),
                        (int) (DisplayMetrics.getwidthPixels(activity.getResources().getDisplayMetrics()) /
                                TBAutoSizeConfig.getInstance().getInitDensity()));
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    // rethrows any throwable unchecked, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
