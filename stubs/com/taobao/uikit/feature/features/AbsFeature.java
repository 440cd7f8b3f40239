// Stand-in for the UI kit's view feature base (com.taobao.uikit.feature.features.AbsFeature): a behaviour attached to a host view.
package com.taobao.uikit.feature.features;

import android.view.View;

public abstract class AbsFeature<T extends View> {
    protected T mHost;

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }
}
