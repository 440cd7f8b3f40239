// Stand-in for the image library's rounded-corner effect: no image processing here, so it keeps its radius and margin
// only (as the blur processor stand-in).
package com.taobao.phenix.compat.effects;

public class RoundedCornersBitmapProcessor {
    private final int radius;
    private final int margin;

    public RoundedCornersBitmapProcessor(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }
}
