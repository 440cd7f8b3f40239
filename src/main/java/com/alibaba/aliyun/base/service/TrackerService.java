/*
 * Router-provided contract for adding trackers, either a Tracker object or page tracking for an
 * Activity, optionally scoped to one of its Fragments.
 */
package com.alibaba.aliyun.base.service;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.base.component.tracker.Tracker;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 跟踪相关接口.
 *
 */
public interface TrackerService extends IProvider {

    void addTracker(Tracker tracker);

    void addPageTracker(Activity activity);

    void addPageTracker(Activity activity, Fragment fragment);

}
