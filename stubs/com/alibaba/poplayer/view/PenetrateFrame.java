// Stand-in for the pop-layer SDK's penetrate frame: a plain frame layout; no touch pass-through by transparency here.
package com.alibaba.poplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PenetrateFrame extends FrameLayout {
    public PenetrateFrame(Context context) {
        super(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PenetrateFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
