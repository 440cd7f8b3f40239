/*
 * Sizes and places whichever camera preview view is active so its width matches the face circle's
 * diameter, or the screen width when no circle is needed, while its height keeps the preview's
 * aspect ratio and its top lines up with the circle.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alibaba.security.common.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CameraActivityWidgetParent extends BaseCameraWidgetParent {

    public CameraActivityWidgetParent(Context context) {
        super(context);
    }

    public CameraActivityWidgetParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraActivityWidgetParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateLayout(int width, int height, boolean useOpengl, boolean needFaceCircle) {
        // Locale.US symbols keep the formatted digits ASCII so Float.parseFloat can read them
        // back; "#0" rounds to a whole number, so a diameter of 599.6 becomes 600.
        DecimalFormat format = new DecimalFormat("#0", DecimalFormatSymbols.getInstance(Locale.US));
        float faceCircleWidth;
        if (!needFaceCircle) {
            faceCircleWidth =
                    Float.parseFloat(format.format(ScreenUtils.getWidth(getContext())));
        } else {
            faceCircleWidth = Float.parseFloat(format.format(
                    ScreenUtils.getDisplayCircleRadius(getContext()) * 2.0F));
        }
        FrameLayout.LayoutParams layoutParams;
        if (useOpengl) {
            layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        } else {
            layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        }
        int w = (int) faceCircleWidth;
        // Height is the preview's width / height times the target width: a 640×480 preview with a
        // 600 px circle gives 640 / 480 * 600 = 800. A height of 0 gives Infinity, which the int
        // cast turns into Integer.MAX_VALUE.
        int h = (int) (Float.parseFloat(format.format(width)) / Float.parseFloat(
                format.format(height)) * faceCircleWidth);
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Places the view's top half its width above the circle's center, so with a circle its top
        // edge meets the top of the circle.
        layoutParams.topMargin = ScreenUtils.getDisplayCenterY(getContext()) - layoutParams.width / 2;

        // The params object was edited in place; setting it back is what makes the view lay out
        // again at the new size.
        if (useOpengl) {
            surfaceView.setLayoutParams(layoutParams);
        } else {
            textureView.setLayoutParams(layoutParams);
            textureView.requestLayout();
        }
    }
}
