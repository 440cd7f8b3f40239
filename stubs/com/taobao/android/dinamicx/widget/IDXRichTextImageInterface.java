// Stand-in for DinamicX's rich-text image loader contract: loads a picture for a rich-text image span.
package com.taobao.android.dinamicx.widget;

import android.content.Context;

import com.taobao.android.dinamicx.widget.richtext.DXImageSpanWidgetNode;

public interface IDXRichTextImageInterface {
    void downloadImage(Context context, String url, DXImageSpanWidgetNode.ImageLoadCallback callback);
}
