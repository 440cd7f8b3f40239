/*
 * Guide fragment that adds a fixed marker under the key "key_fragment_guide" to the bundle it
 * passes to the parent's onCreateView.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.sso.v2.launch.ui.GuideFragment;

public class CustomGuideFragment extends GuideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle newArgs = savedInstanceState;
        // With no saved state, a fresh bundle is created so the put never hits null. Otherwise the
        // saved-state bundle itself is changed and passed on.
        if (savedInstanceState == null) {
            newArgs = new Bundle();
        }
        newArgs.putString("key_fragment_guide", "new_guide_fragment");
        return super.onCreateView(inflater, container, newArgs);
    }
}
