/*
 * Draws normal TextView text turned a quarter turn counterclockwise, by rotating and shifting the
 * canvas before the usual drawing pass.
 */
package com.alibaba.android.cdk.ui.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;


public class TextViewInVertical extends TextView {


    public TextViewInVertical(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onDraw(Canvas canvas) {

        int textViewHeight = getHeight();// 宽 高互换
        canvas.rotate(-90f);// 逆时针旋转90度
        canvas.translate(-(getWidth() + (textViewHeight - getWidth()) / 2), 0);// 移动

        // The rotation and shift must come first so that the inherited text drawing lands on the
        // turned canvas.
        super.onDraw(canvas);
    }


}
