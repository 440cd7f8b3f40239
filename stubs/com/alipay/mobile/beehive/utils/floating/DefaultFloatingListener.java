// Stand-in for the widget kit's no-op floating-window listener: a window's removal is told as pre-detach (while
// it is being removed) and post-detach (once removed), the app's background as paused, the small mode as simple; a host overrides only what it wants to hear.
package com.alipay.mobile.beehive.utils.floating;

import android.view.View;

public class DefaultFloatingListener implements OnFloatingStateChangedListener {
    @Override public void onAdded(View view, int width, int height) { }

    @Override public void onRemoving(View view, FloatingParams.RemovedReason reason) {
        onPreDetach(view, reason);
    }

    @Override public void onRemoved(View view, FloatingParams.RemovedReason reason) {
        onPostDetach(view, reason);
    }

    /** The app going to the background pauses the floating player. */
    @Override public void onBackgroundChanged(View view, boolean inBackground) {
        onPausedChanged(view, inBackground);
    }

    @Override public void onSmallModeChanged(View view, boolean small) {
        onSimpleModeChanged(view, small);
    }
    @Override public void onUserAction(View view, FloatingParams.UserAction action) { }

    public void onPreDetach(View view, FloatingParams.RemovedReason reason) { }

    public void onPostDetach(View view, FloatingParams.RemovedReason reason) { }

    public void onPausedChanged(View view, boolean paused) { }

    public void onSimpleModeChanged(View view, boolean simple) { }
}
