// Stand-in for DinamicX's native root frame (com.taobao.android.dinamicx.view.DXNativeFrameLayout): the frame a page or
// cell is rendered into.
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.widget.FrameLayout;

public class DXNativeFrameLayout extends FrameLayout {
    public DXNativeFrameLayout(Context context) {
        super(context);
    }
}
