/*
 * Sizes a TextureView to a width-to-height ratio. setAspectRatio stores the two ratio terms and
 * requests a new layout. onMeasure then grows one side of the offered size so the result keeps
 * that ratio. While either term is zero, it uses the offered size unchanged.
 */
package com.alibaba.aliyun.uikit.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A simple {@link TextureView} subclass that can be measured with a fixed width: height ratio
 */
public class AutoFitTextureView extends TextureView {
    public int aspectWidth=0;
    public int aspectHeight=0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == aspectWidth || 0 == aspectHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Integer division truncates. Example with ratio 4:3 and 1000x900 offered: 900*4/3 =
            // 1200 is more than 1000, so the view measures 1200x900. The result can exceed the
            // size the parent offered.
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            } else {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            }
        }
    }

    public void setAspectRatio(int aspectWidth, int aspectHeight) {
        this.aspectWidth=aspectWidth;
        this.aspectHeight=aspectHeight;
        requestLayout();

    }
}
