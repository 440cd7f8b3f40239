// Stand-in for DinamicX's rich-text image span node, with its load callback contract only.
package com.taobao.android.dinamicx.widget.richtext;

import android.graphics.Bitmap;

public class DXImageSpanWidgetNode {
    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);
    }
}
