// Stand-in for the mini-app container's screen style helper (com.taobao.windmill.bundle.container.utils.StyleUtils): the screen
// keeps its theme (no immersive status bar here).
package com.taobao.windmill.bundle.container.utils;

import android.app.Activity;

public class StyleUtils {
    public static void changeStyle(Activity activity, boolean immersive) {}
}
