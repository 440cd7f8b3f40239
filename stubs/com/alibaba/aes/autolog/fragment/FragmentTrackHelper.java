// Stand-in for the page-tracking SDK's fragment hook (com.alibaba.aes.autolog.fragment.FragmentTrackHelper): keeps the callbacks; a fragment whose view is created is handed to them.
package com.alibaba.aes.autolog.fragment;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentTrackHelper {
    private static final List<FragmentViewScreenCallbacks> callbacks = new CopyOnWriteArrayList<>();

    public static void addFragmentCallbacks(FragmentViewScreenCallbacks callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void onFragmentViewCreated(Object fragment, View rootView) {
        for (FragmentViewScreenCallbacks callback : callbacks) {
            callback.onFragmentViewCreated(fragment, rootView);
        }
    }
}
