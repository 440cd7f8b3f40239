// Stand-in for the auto-tracking SDK's window finder (missing from the tree): the decor views of the resumed activity.
package com.alibaba.aes.autolog.util;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class WindowHelper {
    private static volatile Activity current;

    private WindowHelper() {
    }

    public static void setCurrentActivity(Activity activity) {
        current = activity;
    }

    public static List<View> getCurrentWindowViews() {
        List<View> views = new ArrayList<>();
        Activity a = current;
        if (a != null && a.getWindow() != null) {
            views.add(a.getWindow().getDecorView());
        }
        return views;
    }
}
