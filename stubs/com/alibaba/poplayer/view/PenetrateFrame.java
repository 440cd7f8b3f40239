// Stand-in for the pop-layer SDK's penetrate frame: a plain frame layout; no touch pass-through by transparency here
// (the threshold alpha and the cache switch are kept only).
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

    private int penetrateAlpha;
    private boolean useCacheMark = true;

    public int getPenetrateAlpha() {
        return penetrateAlpha;
    }

    public void setPenetrateAlpha(int penetrateAlpha) {
        this.penetrateAlpha = penetrateAlpha;
    }

    public void setUseCacheMark(boolean useCacheMark) {
        this.useCacheMark = useCacheMark;
    }

    /** Drops the frame's drawing cache. */
    public void release() {
        destroyDrawingCache();
    }

    /** The SDK's short name of {@link #release()}. */
    public void a() {
        release();
    }
}
