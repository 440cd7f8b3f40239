// Stand-in for the auto-size SDK's fragment hook (com.taobao.android.autosize.TBAutoSizeFragmentLifecycleCallback): sizes a
// fragment's screen again when its view is made.
package com.taobao.android.autosize;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TBAutoSizeFragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        if (f.getActivity() != null) {
            TBAutoSize.autoSize(f.getActivity(), TBAutoSizeConfig.getInstance().getDesignWidthInDp(), false);
        }
    }
}
