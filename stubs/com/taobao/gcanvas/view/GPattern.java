// Stand-in for the GCanvas engine's pattern: an image, its texture once bound, and the repetition.
package com.taobao.gcanvas.view;

public class GPattern {
    public GImage mImage;
    public int logicTextureId;
    public String mMode;

    public GPattern(int logicTextureId, String pattern) {
        this.logicTextureId = logicTextureId;
        mMode = pattern;
    }

    public GPattern(GImage image, String pattern) {
        mImage = image;
        mMode = pattern;
    }
}
