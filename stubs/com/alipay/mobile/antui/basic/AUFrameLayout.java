// Stand-in for the UI kit's frame layout base (its theme hooks are absent): a FrameLayout.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AUFrameLayout extends FrameLayout {
    public AUFrameLayout(Context context) {
        super(context);
    }

    public AUFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AUFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
