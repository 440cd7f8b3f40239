/*
 * Page-tracking service that derives an spm value for each activity or fragment and passes it to
 * the analytics tracker. The spm comes from an SPM annotation on the class. For an activity
 * without one, it comes from the spm its current fragment stored on it. updateTracker then sets
 * the page name and the current and next page properties, and swallows any exception from the
 * analytics calls.
 */
package com.alibaba.aliyun.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.tracker.Tracker;
import com.alibaba.aliyun.base.service.TrackerService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.Logger;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Route(name = "App页面跟踪服务", path = "/app/tracker")
public class TrackerServiceImpl implements TrackerService {
    private static Map<String, Tracker> trackers = new ConcurrentHashMap<>();

    /**
     * Does nothing for a disabled tracker, a missing default tracker or a null activity. Past
     * those checks, the page name is set only when the spm has a second segment other than 0,
     * while both property maps are sent with the full spm.
     */
    private void updateTracker(final Activity activity, final Tracker tracker) {
        if (tracker.isEnable()) {
            try {
                UTTracker uTTracker = UTAnalytics.getInstance().getDefaultTracker();
                if (uTTracker != null && activity != null) {
                    String trackName = extractPageName(tracker.getSpm());
                    if (!"0".equals(trackName) && !"".equals(trackName)) {
                        /**
                         * 日志埋点
                         * updatePageName  当前页面别名
                         * updatePageProperties   当前页面扩展参数
                         * updateNextPageProperties  页面跳转参数
                         */
                        uTTracker.updatePageName(activity, trackName);
                    }
                    uTTracker.updatePageProperties(activity, new HashMap<String, String>() {
                        {
                            put("spm-cnt", tracker.getSpm());
                        }
                    });
                    uTTracker.updateNextPageProperties(new HashMap<String, String>() {
                        {
                            put("spm-url", tracker.getSpm());
                        }
                    });
                    Logger.info("tracker spm", tracker.getSpm());
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Takes the activity's own annotation first, then the spm a fragment stored through
     * setCurrentFragmentSPM, then a default Tracker for the activity.
     */
    @Override
    public void addPageTracker(Activity activity) {
        if (trackers == null) {
            return;
        }
        Tracker tracker;
        Class<?> clazz = activity.getClass();
        SPM ac = clazz.getAnnotation(SPM.class);
        if (ac != null) {
            tracker = new Tracker(activity, true, ac.value(), ac.path());
        } else {
            String spm = null;
            if (activity instanceof AliyunBaseActivity) {
                spm = ((AliyunBaseActivity) activity).getCurrentFragmentSPM();
            }
            if (TextUtils.isEmpty(spm)) {
                tracker = new Tracker(activity);
            } else {
                tracker = new Tracker(activity, true, spm, "");
            }
        }
        updateTracker(activity, tracker);
    }

    @Override
    public void addPageTracker(Activity activity, Fragment fragment) {
        if (trackers == null) {
            return;
        }
        Tracker tracker;
        Class<?> clazz = fragment.getClass();
        SPM ac = clazz.getAnnotation(SPM.class);
        if (ac != null) {
            tracker = new Tracker(fragment, true, ac.value(), ac.path());
        } else {
            tracker = new Tracker(fragment);
        }
        updateTracker(activity, tracker);
        // Storing the annotation value on the host lets a later activity-level call without its
        // own annotation reuse the fragment's spm.
        if (activity instanceof AliyunBaseActivity) {
            if (ac != null) {
                ((AliyunBaseActivity) activity).setCurrentFragmentSPM(ac.value());
            }
        }

    }

    /**
     * Only logs the spm, and only when the tracker is enabled and a default analytics tracker
     * exists.
     */
    @Override
    public void addTracker(final Tracker tracker) {
        if (tracker.isEnable()) {
            try {
                UTTracker uTTracker = UTAnalytics.getInstance().getDefaultTracker();
                if (uTTracker != null) {
                    Logger.info("tracker spm", tracker.getSpm());
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Returns the second dot-separated segment, so a.b.c.d gives b. Null, or a value such as abc
     * or a. with no second segment, gives an empty string.
     */
    private String extractPageName(String spm) {
        String result = "";
        if (spm == null) {
            return result;
        }
        String[] strArr = spm.split("\\.");
        if (strArr != null && strArr.length >= 2) {
            result = strArr[1];
        }
        return result;
    }
}
