// Stand-in for the UI kit's rounded-label text view, a kit text view (its rounded drawing is absent): the wrap colour is
// the plain background colour.
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.content.Context;
import android.util.AttributeSet;
import com.alipay.mobile.antui.basic.AUTextView;

public class CustomRoundTextView extends AUTextView {
    public CustomRoundTextView(Context context) {
        super(context);
    }

    public CustomRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWrapBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
