// Stand-in for the Phenix image loader: the event of an image that loaded, with its drawable (as a bitmap drawable,
// which the callers read the bitmap of).
package com.taobao.phenix.intf.event;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class SuccPhenixEvent extends PhenixEvent {
    private final String url;
    private final BitmapDrawable drawable;

    public SuccPhenixEvent(String url, Drawable drawable) {
        this.url = url;
        this.drawable = toBitmapDrawable(drawable);
    }

    private static BitmapDrawable toBitmapDrawable(Drawable drawable) {
        if (drawable == null || drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new BitmapDrawable(null, bitmap);
    }

    /** Whether this is a preview before the final picture; pictures come whole here. */
    public boolean isIntermediate() {
        return false;
    }

    public String getUrl() {
        return url;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }
}
