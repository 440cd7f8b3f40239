/*
 * Builds an AUV2LoadingView in an activity, sets its tip, the blue animation and starts loading,
 * then switches it to a horizontal layout. The test checks that the animation comes first in a
 * horizontal row, the tip text is unchanged, and the tip is spaced only on its left.
 */
package com.alipay.mobile.antui.v2.load;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The UI kit's loading view, built and shown as a screen would. */
@RunWith(RobolectricTestRunner.class)
public class AUV2LoadingViewTest {

    @Test
    public void showsItsTipBesideTheAnimationWhenLaidOutInARow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AUV2LoadingView view = new AUV2LoadingView(activity);
        activity.setContentView(view);
        view.setTips("Loading");
        view.loadingBlueAnimation();
        view.startLoading();

        // Switching to a horizontal layout after loading has started reshapes the view's first
        // child into a horizontal row.
        view.setLayoutVertical(false);
        LinearLayout row = (LinearLayout) view.getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        assertEquals(view.getLottieLayout(), row.getChildAt(0));
        assertEquals("Loading", view.getTipView().getText().toString());
        ViewGroup.MarginLayoutParams tip = (ViewGroup.MarginLayoutParams) view.getTipView().getLayoutParams();
        // The tip gets a left margin of AU_SPACE1 in pixels and no top margin.
        assertEquals(activity.getResources().getDimensionPixelSize(com.alipay.mobile.antui.R.dimen.AU_SPACE1), tip.leftMargin);
        assertEquals(0, tip.topMargin);
    }
}
