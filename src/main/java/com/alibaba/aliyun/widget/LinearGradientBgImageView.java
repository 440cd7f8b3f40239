/*
 * Paints a vertical gradient behind the image and then draws the image over it. The gradient runs
 * from a colour the caller supplies at the top to a fixed translucent black at the bottom.
 * setOriginBackgroundColor parses the colour string, adds alpha digits when none are given, and
 * asks for a redraw. Until a valid colour is set, the field stays 0 and no gradient is drawn.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class LinearGradientBgImageView extends ImageView {

    /**
     * Two hex alpha digits. They are put in front of six-digit colours and of the black used for
     * the end colour.
     */
    public static final String alphaStr = "99";
    private int originBackgroundColor = 0;
    private int destBackgroundColor = Color.parseColor("#" + alphaStr + "000000");

    public LinearGradientBgImageView(Context context) {
        super(context);
    }

    public LinearGradientBgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public LinearGradientBgImageView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOriginBackgroundColor(String originBackgroundColorStr) {
        try {
            if (!TextUtils.isEmpty(originBackgroundColorStr)) {
                StringBuilder sb = new StringBuilder();
                // Strips every '#' so the length check counts only the hex digits.
                if (originBackgroundColorStr.contains("#")) {
                    originBackgroundColorStr = originBackgroundColorStr.replace("#", "");
                }
                // Eight digits already carry alpha and are used as given. Any other length gets
                // alphaStr in front, so "FF0000" becomes "#99FF0000".
                if (originBackgroundColorStr.length() == 8) {
                    originBackgroundColor = Color
                            .parseColor(sb.append("#").append(originBackgroundColorStr).toString());
                } else {
                    originBackgroundColor = Color.parseColor(sb.append("#").append(alphaStr)
                            .append(originBackgroundColorStr).toString());
                }

            }
        } catch (IllegalArgumentException e) {
            // A string that cannot be parsed leaves the previous colour in place, but a redraw
            // still follows.
            ThrowableExtension.printStackTrace(e);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0 means no colour is set. A parsed colour whose ARGB value is exactly 0 also skips the
        // gradient.
        if (originBackgroundColor != 0) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            // With null positions the two colours spread evenly from y=0 to the measured height,
            // which is also the height of the rectangle drawn.
            Shader mShader = new LinearGradient(
                    0, 0, 0, getMeasuredHeight(),
                    new int[]{originBackgroundColor, destBackgroundColor},
                    null,
                    Shader.TileMode.CLAMP);

            paint.setShader(mShader);

            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        }
        super.onDraw(canvas);
    }

}
