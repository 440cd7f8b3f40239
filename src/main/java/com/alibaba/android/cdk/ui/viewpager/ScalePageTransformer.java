/*
 * Scales each ViewPager page by its offset from the center. The centered page gets MAX_SCALE,
 * pages a full page or more away get MIN_SCALE, and the scale falls linearly in between.
 */
package com.alibaba.android.cdk.ui.viewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MAX_SCALE = 1.2f;
    public static final float MIN_SCALE = 0.6f;

    @Override
    public void transformPage(View page, float position){
        float scaleFactor=MIN_SCALE;
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Both branches compute (1 - |position|) * 0.6 + 0.6, so position -0.5 gives 0.9.
        if (position < 0) {
            scaleFactor = ((1 + position) * (MAX_SCALE - MIN_SCALE)) + MIN_SCALE;
        } else {
            scaleFactor = ((1-position)*(MAX_SCALE - MIN_SCALE)) + MIN_SCALE;
        }
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        if (Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }
}
