/*
 * Listens to Activity lifecycle events to keep the foreground Activity, held weakly, and the hash
 * code of the current root DecorView, where -1 means unknown. On resume it attaches the float
 * view, heat-map tracking, assist tracking and view-tree listeners according to the AES switches,
 * and the pause, stop and destroy callbacks detach them again. The settings Activity is skipped in
 * every callback that does work. The open and close methods flip the heat-map and visualized
 * switches and apply them to the current foreground Activity at once. A DecorView tag records
 * whether ViewTreeStatusObservable is registered, so adding and removing the listeners can be
 * repeated safely.
 */
package com.alibaba.aes.autolog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.activity.AutoLogSettingsActivity;
import com.alibaba.aes.autolog.util.ViewUtil;
import com.alibaba.aes.autolog.visual.AesFloatView;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;
import com.alibaba.aes.autolog.visual.ViewTreeStatusObservable;
import com.alibaba.aes.log.AESLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "AppStateManager";

    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    public static volatile AppStateManager instance;

    /**
     * Starts as a reference to null, so getForegroundActivity returns null before any callback
     * instead of throwing.
     */
    public WeakReference<Activity> foregroundActivityRef =  new WeakReference<Activity>(null);
    /**
     * 当前根窗口DecorView的hashCode，-1表示尚未获取。
     */
    public int rootWindowHashCode = -1;
    public String fragmentScreenName = null;

    private AppStateManager() {}

    public final void addViewTreeListeners(View decorView) {
        try {
            // The tag stops the three listeners from being registered again on repeated resumes.
            // It is cleared on removal so a later resume registers them once more.
            if (decorView.getTag(R.id.aes_tag_view_tree_observer_listeners) == null) {
                decorView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(ViewTreeStatusObservable.getInstance());
                decorView.getViewTreeObserver()
                        .addOnScrollChangedListener(ViewTreeStatusObservable.getInstance());
                decorView.getViewTreeObserver()
                        .addOnGlobalFocusChangeListener(ViewTreeStatusObservable.getInstance());
                decorView.setTag(R.id.aes_tag_view_tree_observer_listeners, Boolean.TRUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AppStateManager getInstance() {
        // Checked outside and inside the lock, so only the first caller pays for synchronization.
        if (instance == null) {
            synchronized (AppStateManager.class) {
                if (instance == null) {
                    instance = new AppStateManager();
                }
            }
        }
        return instance;
    }

    public final void removeViewTreeListeners(View decorView) {
        try {
            if (decorView.getTag(R.id.aes_tag_view_tree_observer_listeners) != null) {
                ViewTreeStatusObservable viewTreeStatusObservable = ViewTreeStatusObservable
                        .getInstance();
                // 移除布局变化监听器
                decorView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(viewTreeStatusObservable);
                decorView.getViewTreeObserver()
                        .removeOnGlobalFocusChangeListener(viewTreeStatusObservable);
                decorView.getViewTreeObserver()
                        .removeOnScrollChangedListener(viewTreeStatusObservable);
                decorView.setTag(R.id.aes_tag_view_tree_observer_listeners, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setForegroundActivity(Activity activity) {
        this.foregroundActivityRef = new WeakReference<Activity>(activity);
    }

    public void closeHeatMap() {
        // The switch is turned off first. The observer is then told the foreground window is gone,
        // which is skipped for a finishing Activity.
        AES.setHeatMapEnabled(false);
        Activity activity = AppStateManager.getInstance().getForegroundActivity();
        if (activity != null && !activity.isFinishing()) {
            ViewTreeStatusObservable viewTreeStatusObservable = ViewTreeStatusObservable
                    .getInstance();
            viewTreeStatusObservable.onDestroyWindow(activity);
        }
    }

    public void closeVisualized() {
        AES.setVisualizedEnabled(false);
        Activity activity = AppStateManager.getInstance().getForegroundActivity();
        if (activity != null && !activity.isFinishing()) {
            // Detaching the float view and the listeners here avoids waiting for the next pause or
            // stop.
            AesFloatView.get().detach(activity);
            try {
                Window window = activity.getWindow();
                View decorView = window != null ? window.getDecorView() : null;
                if (decorView != null) {
                    removeViewTreeListeners(decorView);
                    ViewTreeStatusObservable
                            .getInstance()
                            .onDestroyWindow(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getCurrentRootWindowsHashCode() {
        // Computed only when unknown, and only from an active window; otherwise -1 is returned and
        // the next call tries again. For example, a call made after onActivityPaused reset the
        // value re-reads the DecorView once the resumed window is active.
        if (rootWindowHashCode == -1) {
            if (foregroundActivityRef != null && foregroundActivityRef.get() != null) {
                Activity activity = foregroundActivityRef.get();
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null && window.isActive()) {
                        rootWindowHashCode = window.getDecorView().hashCode();
                    }
                }
            }
        }
        return rootWindowHashCode;
    }

    public Activity getForegroundActivity() {
        return foregroundActivityRef.get();
    }

    public String getFragmentScreenName() {
        return fragmentScreenName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //屏蔽AES Activity
        if(activity.getClass() == AutoLogSettingsActivity.class) {
            return;
        }
    	
        setForegroundActivity(activity);
        // Only top-level Activities reset the root hash; child Activities leave it as it is.
        if (!activity.isChild()) {
            rootWindowHashCode = -1;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //屏蔽AES Activity
        if(activity.getClass() == AutoLogSettingsActivity.class) {
            return;
        }
        if (AES.isVisualizedAutoTrackEnabled()) {
            AesFloatView.get().attach(activity);
        }
        // Heat-map data is taken on resume unless TrackerPluginAdata reports isSwitchPage.
        if (AES.isHeatMapEnabled() && !TrackerPluginAdata.getInstance().isSwitchPage()) {
            TrackerPluginAdata.getInstance().trackData(activity);
        }
        if (AES.isAutoLogAssist()) {
            AESAssistAutoLog.instance().add(activity);
        }
        setForegroundActivity(activity);

    	View decorView = null;
    	try {
    		Window window = activity.getWindow();
			decorView = window != null ? window.getDecorView() : null;
            if (decorView != null) {
        		if(AES.isVisualizedAutoTrackEnabled()) {
                    addViewTreeListeners(decorView);
        		}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The root hash is cached straight from the resumed window, so
        // getCurrentRootWindowsHashCode can return it without computing it.
        if (!activity.isChild() && decorView != null)
            rootWindowHashCode = decorView.hashCode();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //屏蔽AES Activity
        if(activity.getClass() == AutoLogSettingsActivity.class) {
            return;
        }
        
        if (AES.isAutoLogAssist()) {
            AESAssistAutoLog.instance().remove(activity);
        }
        if(AES.isVisualizedAutoTrackEnabled()) {
            Window window = activity.getWindow();
            // Listeners are removed only from an active window.
            if (window != null && window.isActive()) {
                removeViewTreeListeners(window.getDecorView());
            }
        }

        // The root hash is reset so the next lookup recomputes it from whichever window is active
        // then.
        if (!activity.isChild())
            rootWindowHashCode = -1;

    }

    @Override
    public void onActivityStopped(Activity activity) {
        //屏蔽AES Activity
        if(activity.getClass() == AutoLogSettingsActivity.class) {
            return;
        }
        
        if (AES.isVisualizedAutoTrackEnabled()) {
            AesFloatView.get().detach(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //屏蔽AES Activity
        if(activity.getClass() == AutoLogSettingsActivity.class) {
            return;
        }
        
        // Runs for every destroyed Activity except the settings one, whatever the switches are.
        ViewTreeStatusObservable.getInstance().onDestroyWindow(activity);
        ViewUtil.clear();
    }

    public void openHeatMap() {
        AES.setHeatMapEnabled(true);
        // Tracking starts immediately on the current page instead of waiting for the next resume.
        Activity activity = AppStateManager.getInstance().getForegroundActivity();
        if (activity != null && !activity.isFinishing()) {
            TrackerPluginAdata.getInstance().trackData(activity);
        }
    }
    /**
     * Records the screen name only for a fragment with no parent fragment. getParentFragment is
     * called by reflection, so any fragment class with that public method works. Nested fragments
     * are logged and ignored, and any reflection failure leaves the stored name unchanged.
     */
    public void setFragmentScreenName(Object fragment, String fragmentScreenName) {
        try {
            Method method_getParentFragment = fragment.getClass().getMethod("getParentFragment");
            if (method_getParentFragment != null) {
                Object fragmentParent = method_getParentFragment.invoke(fragment);
                if (fragmentParent == null) {
                    this.fragmentScreenName = fragmentScreenName;
                    AESLog.i(TAG, "setFragmentScreenName | " + fragmentScreenName + " is not nested fragment and set");
                } else {
                    AESLog.i(TAG, "setFragmentScreenName | " + fragmentScreenName + " is nested fragment and ignored");
                }
            }
        } catch (Exception e) {
        }
    }



}
