// Stand-in for the DinamicX engine: the app's dark-mode hooks.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

public interface IDXDarkModeInterface {
    void disableForceDark(View view);

    boolean isDark(Context context);

    int switchDarkModeColor(int color, int defaultColor);
}
