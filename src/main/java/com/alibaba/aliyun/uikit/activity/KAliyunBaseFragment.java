package com.alibaba.aliyun.uikit.activity;

/**
 * The base fragment under the name the Kotlin screens extend: everything (layout id, show/hide,
 * refresh expiry, login check, front/back events) comes from AliyunBaseFragment.
 */
public abstract class KAliyunBaseFragment extends AliyunBaseFragment {

    /** The inflated layout, under the names the Kotlin screens read it by. */
    public android.view.View getContentView() {
        return rootView;
    }

    public android.view.View getRootView() {
        return rootView;
    }

    public android.view.View fragmentView() {
        return rootView;
    }
}
