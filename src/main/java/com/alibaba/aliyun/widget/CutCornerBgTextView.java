/*
 * Draws a filled shape in a colour given as a string, then lets TextView draw the text over it.
 * The shape runs from the top-left to a point cornerRadius dp short of the top-right, then down to
 * the bottom-right, along the bottom and back, so the top-right corner is cut off on a diagonal.
 * setBackgroundColorStr supplies the colour and asks for a redraw. setCornerRadius does not ask
 * for one, so it only shows on the next draw.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.utils.display.DisplayUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CutCornerBgTextView extends TextView {

    /**
     * While empty, no shape is drawn. A string that Color.parseColor rejects is caught in onDraw.
     */
    private String backgroundColorStr = "";
    /**
     * Held in dp and converted to px at draw time.
     */
    private int cornerRadius = 5;

    public CutCornerBgTextView(Context context) {
        super(context);
    }

    public CutCornerBgTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CutCornerBgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(backgroundColorStr)) {
            try {

                Paint mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mTrianglePaint.setColor(Color.parseColor(backgroundColorStr));
                mTrianglePaint.setStyle(Paint.Style.FILL);

                Path path = new Path();
                // The path starts at (0,0). For example, a width of 100px and a radius that
                // converts to 10px end the top edge at x=90, then run a diagonal to (100, height).
                path.lineTo(getWidth() - DisplayUtils.dp2px(getContext(), cornerRadius), 0);
                path.lineTo(getWidth(), getHeight());
                path.lineTo(0, getHeight());
                path.close();

                canvas.drawPath(path, mTrianglePaint);

            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Runs after the shape is drawn so the text paints on top of it.
        super.onDraw(canvas);
    }

    // 背景只通过setBackgroundColorStr设置，这里忽略
    @Override
    public void setBackgroundColor(int backgroudColor) {
    }

    /**
     * 设置背景色的字符串形式，如"#FF00FF"
     *
     * @param backgroundColorStr
     */
    public void setBackgroundColorStr(String backgroundColorStr) {
        this.backgroundColorStr = backgroundColorStr;
        // onDraw reads the field, so a redraw is needed before the new colour appears.
        invalidate();
    }
}
