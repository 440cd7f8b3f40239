/*
 * Downloads an image for a rich-text image span through the Ali image service and hands the
 * resulting bitmap to the span's callback.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.android.AliImageInterface;
import com.taobao.android.AliImageListener;
import com.taobao.android.AliImageServiceFetcher;
import com.taobao.android.AliImageServiceInterface;
import com.taobao.android.AliImageSuccEvent;
import com.taobao.android.dinamicx.widget.IDXRichTextImageInterface;
import com.taobao.android.dinamicx.widget.richtext.DXImageSpanWidgetNode;

public class AliDXRichTextImageImpl implements IDXRichTextImageInterface {
    @Override
    public void downloadImage(Context context, String url, final DXImageSpanWidgetNode.ImageLoadCallback callback) {
        AliImageServiceInterface aliImageService = AliImageServiceFetcher.getImageService();
        // If the image service or its image interface is unavailable, the method returns without
        // ever calling the callback.
        if (aliImageService == null) {
            return;
        }
        AliImageInterface aliImage = aliImageService.getAliImageInterface(context);
        if (aliImage == null) {
            return;
        }
        // fetch starts the request. The callback is reached only from the success listener, so no
        // other outcome calls it here.
        aliImage.load(url).succListener(new AliImageListener<AliImageSuccEvent>() {
            @Override
            public boolean onHappen(AliImageSuccEvent event) {
                // The bitmap is taken from the event's drawable and passed on as is.
                Bitmap value = event.getDrawable().getBitmap();
                callback.onLoaded(value);
                return false;
            }
        }).fetch();
    }
}
