// Stand-in for the image editor's attach/detach hook (com.taobao.android.pissarro.view.feature.LifecycleCallback).
package com.taobao.android.pissarro.view.feature;

public interface LifecycleCallback {
    void onAttachedToWindow();

    void onDetachedFromWindow();
}
