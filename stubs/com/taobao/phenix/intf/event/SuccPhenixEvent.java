// Stand-in for the Phenix image loader: the event of an image that loaded, with its drawable.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.Drawable;

public class SuccPhenixEvent {
    private final String url;
    private final Drawable drawable;

    public SuccPhenixEvent(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
