// Stand-in for the image editor's view feature base (com.taobao.android.pissarro.view.feature.Feature2): a piece of
// behaviour attached to a host view, which the host calls back (draw, touch, bitmap, lifecycle).
package com.taobao.android.pissarro.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Feature2<T extends View> {
    private T host;

    /** Called once when the feature is added to its host. */
    public void constructor(Context context, AttributeSet attrs, int style) {
    }

    public T getHost() {
        return host;
    }

    public void setHost(T host) {
        this.host = host;
    }
}
