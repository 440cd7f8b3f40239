// Stand-in for the UI kit's text view (its font-size scaling is absent): a TextView.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AUTextView extends TextView {
    public AUTextView(Context context) {
        super(context);
    }

    public AUTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AUTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The kit's text scale for large fonts; no scaling here. */
    public void setScaleRate(float rate) {
    }
}
