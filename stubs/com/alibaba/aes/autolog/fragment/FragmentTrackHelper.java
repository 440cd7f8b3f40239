// Stand-in for the auto-tracking SDK's fragment hook registry (missing from the tree): tells the registered callbacks of shown fragments.
package com.alibaba.aes.autolog.fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FragmentTrackHelper {
    private static final List<FragmentViewScreenCallbacks> CALLBACKS = new CopyOnWriteArrayList<>();

    private FragmentTrackHelper() {
    }

    public static void addFragmentCallbacks(FragmentViewScreenCallbacks callbacks) {
        if (callbacks != null) {
            CALLBACKS.add(callbacks);
        }
    }

    public static void onFragmentResume(Object fragment) {
        for (FragmentViewScreenCallbacks c : CALLBACKS) {
            c.onFragmentResume(fragment);
        }
    }
}
