// Stand-in for the UI kit's feature hook contract FocusCallback: a feature that implements it is called around its host's calls.
package com.taobao.uikit.feature.callback;

import android.graphics.Rect;

public interface FocusCallback {
    void beforeOnFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);
    void afterOnFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);
    void beforeOnWindowFocusChanged(boolean hasWindowFocus);
    void afterOnWindowFocusChanged(boolean hasWindowFocus);
}
