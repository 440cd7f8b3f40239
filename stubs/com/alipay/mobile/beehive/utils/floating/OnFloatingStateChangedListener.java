// Stand-in for the widget kit's floating-window callback (com.alipay.mobile.beehive.utils.floating.OnFloatingStateChangedListener).
package com.alipay.mobile.beehive.utils.floating;

import android.view.View;

public interface OnFloatingStateChangedListener {
    void onAdded(View view, int width, int height);

    void onRemoving(View view, FloatingParams.RemovedReason reason);

    void onRemoved(View view, FloatingParams.RemovedReason reason);

    void onBackgroundChanged(View view, boolean inBackground);

    void onSmallModeChanged(View view, boolean small);

    void onUserAction(View view, FloatingParams.UserAction action);
}
