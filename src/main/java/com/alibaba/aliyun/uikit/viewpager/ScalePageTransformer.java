/*
 * Scales each ViewPager page by its distance from the centre, from 1.2 for the centred page down
 * to 0.6 at one page away.
 */
package com.alibaba.aliyun.uikit.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.6f;
    public static final float MAX_SCALE = 1.2f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // The position is first clamped to -1..1; e.g. 0.5 gives a factor of 0.5 and a scale of
        // 0.6 + 0.5 × 0.6 = 0.9.
        float scaleFactor = position < 0 ? position + 1f : 1f - position;
        float scale = MIN_SCALE + scaleFactor * (MAX_SCALE - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
