// Stand-in for the UI kit's icon-font holder: the kit's icon font is not in the tree, so a view that refers to it gets
// the default typeface (its icon strings draw as plain characters).
package com.taobao.uikit.extend.utils;

import android.graphics.Typeface;
import android.view.View;

public class IconFontUtils {
    public static Typeface refer(View view) {
        return Typeface.DEFAULT;
    }

    public static void unRefer(View view) {
    }
}
