// Stand-in for the image adapter's success event: the loaded picture (kept as the Phenix stand-in's success event).
package com.taobao.android;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class AliImageSuccEvent {
    private final SuccPhenixEvent event;

    public AliImageSuccEvent(SuccPhenixEvent event) {
        this.event = event;
    }

    public BitmapDrawable getDrawable() {
        return event.getDrawable();
    }
}
