/*
 * Static forwarders to the INSTANCE object of KExpandCollapseAnimUtils, so Java code calls expand
 * and collapse with the view and listener passed on unchanged.
 */
package com.alibaba.aliyun.uikit.toolkit;

import android.view.View;
import android.view.animation.Animation;

/**
 * The Java callers' name for the expand/collapse animations of KExpandCollapseAnimUtils.
 */
public final class ExpandCollapseAnimUtils {

    private ExpandCollapseAnimUtils() {
    }

    public static void expand(View view, Animation.AnimationListener listener) {
        KExpandCollapseAnimUtils.INSTANCE.expand(view, listener);
    }

    public static void collapse(View view, Animation.AnimationListener listener) {
        KExpandCollapseAnimUtils.INSTANCE.collapse(view, listener);
    }
}
