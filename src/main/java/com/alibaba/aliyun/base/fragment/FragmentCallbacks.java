/*
 * Lifecycle hooks named after fragment callbacks, matching those AbstractFragment calls on its
 * view model after each super call.
 */
package com.alibaba.aliyun.base.fragment;

import android.os.Bundle;
import android.view.View;

public interface FragmentCallbacks {
	void onFragmentViewCreated(View view, Bundle savedInstanceState);

	void onFragmentStart();

	void onFragmentResume();

	void onFragmentPause();

	void onFragmentStop();

	void onFragmentDestroyView();

	void onFragmentDestroy();

	void onFragmentHiddenChanged(boolean hidden);
}
