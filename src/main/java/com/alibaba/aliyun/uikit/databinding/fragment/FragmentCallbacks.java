/*
 * Declares Fragment lifecycle events as plain methods a model implements: view creation with saved
 * state, start, resume, pause, stop, view and full destruction, and hidden changes.
 */
package com.alibaba.aliyun.uikit.databinding.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * <b>封装Fragment的生命周期，Model层需要继承该接口处理Fragment生命周期</b>
 *
 */
public interface FragmentCallbacks {
    void onFragmentViewCreated(View moduleBodyView, Bundle savedInstanceState);

    void onFragmentStart();

    void onFragmentResume();

    void onFragmentPause();

    void onFragmentStop();

    void onFragmentDestroyView();

    void onFragmentDestroy();

    void onFragmentHiddenChanged(boolean hidden);
}
