// Stand-in for the page-tracking SDK's fragment callbacks (com.alibaba.aes.autolog.fragment.FragmentViewScreenCallbacks): a fragment's view is tagged with its name and the fragment cached under it.
package com.alibaba.aes.autolog.fragment;

import android.view.View;

import com.alibaba.aes.R;
import com.alibaba.aes.autolog.util.FragmentCacheUtil;

public class FragmentViewScreenCallbacks {
    public void onFragmentViewCreated(Object fragment, View rootView) {
        if (fragment == null || rootView == null) {
            return;
        }
        String name = fragment.getClass().getCanonicalName();
        rootView.setTag(R.id.aes_tag_view_fragment_name, name);
        FragmentCacheUtil.setFragmentToCache(name, fragment);
    }
}
