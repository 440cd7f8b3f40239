// Stand-in for the auto-tracking SDK's fragment page-view callbacks (missing from the tree): a shown fragment becomes the current page.
package com.alibaba.aes.autolog.fragment;

import com.alibaba.aes.AES;

public class FragmentViewScreenCallbacks {
    public void onFragmentResume(Object fragment) {
        if (fragment != null) {
            AES.switchPage(fragment);
        }
    }
}
