// Stand-in for Weex's local-picture lookup: a "local://name" address names a drawable of the app.
package com.taobao.weex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImgURIUtil {
    public static Drawable getDrawableFromLoaclSrc(Context context, Uri uri) {
        if (context == null || uri == null || uri.getHost() == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(uri.getHost(), "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }
}
