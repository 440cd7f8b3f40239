// Stand-in for the share SDK (com.umeng.socialize): an image to share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
