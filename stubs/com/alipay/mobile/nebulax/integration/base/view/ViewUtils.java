// Stand-in for the container's view helper: hides the navigation bar until the user swipes it back.
package com.alipay.mobile.nebulax.integration.base.view;

import android.view.View;
import android.view.Window;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void hideNavigatorBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
