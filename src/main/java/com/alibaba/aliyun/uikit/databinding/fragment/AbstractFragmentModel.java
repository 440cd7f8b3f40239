/*
 * View model base for fragments that gives each fragment lifecycle hook an empty body, so
 * subclasses override only the events they need.
 */
package com.alibaba.aliyun.uikit.databinding.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.uikit.databinding.BaseViewModel;

/**
 *
 * DataBinding Fragment对应ViewModel
 *
 */
public class AbstractFragmentModel extends BaseViewModel implements FragmentCallbacks {
    @Override
    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentStart() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentStop() {

    }

    @Override
    public void onFragmentHiddenChanged(boolean hidden) {

    }

    @Override
    public void onFragmentDestroyView() {

    }

    @Override
    public void onFragmentDestroy() {

    }
}
