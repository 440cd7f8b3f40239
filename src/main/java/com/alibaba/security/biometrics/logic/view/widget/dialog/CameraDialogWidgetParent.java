/*
 * Sizes the camera preview inside the dialog's circular window. Its width is the circle's
 * diameter, its height keeps the width-to-height ratio passed in, and it is centred in its
 * FrameLayout parent. flipHorizontal picks which view is resized, the surface view when true and
 * the texture view otherwise, and the other view's layout is left untouched.
 */
package com.alibaba.security.biometrics.logic.view.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.logic.view.widget.BaseCameraWidgetParent;
import com.alibaba.security.common.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Dialog 适配模式下相机渲染控件的父控件
 *
 */
public class CameraDialogWidgetParent extends BaseCameraWidgetParent {

    public CameraDialogWidgetParent(Context context) {
        super(context);
    }

    public CameraDialogWidgetParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraDialogWidgetParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return 相机预览的显示范围的直径
     */
    private int getCameraSurfaceCircle(){
        // The radius comes from ScreenUtils for this view's current width, so the value only makes
        // sense once the parent has been laid out. It is doubled here to give the diameter.
        int diameter = ScreenUtils.getDialogCircleRadius(getContext(), getWidth()) * 2;
        return diameter;
    }

    @Override
    public void updateLayout(int width, int height, boolean flipHorizontal, boolean isAddedView) {
        int cameraSurfaceCircle = getCameraSurfaceCircle();
        // 获取矩形的显示范围，取刚好能够完整显示的值(整数)
        DecimalFormat decimalFormat = new DecimalFormat("#0", new DecimalFormatSymbols(Locale.US));
        FrameLayout.LayoutParams params;
        if(flipHorizontal){
            params = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
        }else{
            params = (FrameLayout.LayoutParams)textureView.getLayoutParams();
        }

        int finalWidth = cameraSurfaceCircle;
        // Formatting with US symbols makes the later parse independent of the device locale.
        // Example: width 640, height 480 and a 600 px circle give 640 / 480 × 600 = 800, so the
        // preview is 600 wide and 800 tall, taller than the circle.
        int finalHeight = (int)((Float.parseFloat(decimalFormat.format(width))/ Float.parseFloat(decimalFormat.format(height))) * finalWidth);

        params.width = finalWidth;
        params.height = finalHeight;
        params.gravity = Gravity.CENTER;
        if(flipHorizontal){
            surfaceView.setLayoutParams(params);
        }else{
            textureView.setLayoutParams(params);
        }
    }
}
