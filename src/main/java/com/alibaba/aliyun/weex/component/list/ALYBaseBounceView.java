package com.alibaba.aliyun.weex.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The app's bounce container of a native list: a frame holding the inner view that its subclass makes
 * ({@link #setInnerView}), laid out in the orientation given (1 vertical, 0 horizontal), with the hooks its subclass
 * answers when a pull to refresh or a load of more ends.
 */
public abstract class ALYBaseBounceView<T extends View> extends FrameLayout {
    private final int orientation;
    private T innerView;

    public ALYBaseBounceView(Context context, int orientation) {
        this(context, null, orientation);
    }

    public ALYBaseBounceView(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        this.orientation = orientation;
        innerView = setInnerView(context);
        if (innerView != null) {
            addView(innerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public T getInnerView() {
        return innerView;
    }

    /** Makes the inner view the container holds. */
    public abstract T setInnerView(Context context);

    /** A pull to refresh has ended. */
    public abstract void onRefreshingComplete();

    /** A load of more has ended. */
    public abstract void onLoadmoreComplete();
}
